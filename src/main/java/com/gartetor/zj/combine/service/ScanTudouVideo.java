/*
 * Delegates to CacheScanner with type "4" and ".mp4", so names come from each folder's info title
 * and segments without an extension get ".mp4".
 */
package com.gartetor.zj.combine.service;

import com.gartetor.zj.combine.model.CombineModel;

import java.io.IOException;
import java.util.List;

/**
 * 扫描土豆缓存目录:每个子目录一个视频,名称为info中的title加首个分段的扩展名(无扩展名时为".mp4")
 */
public class ScanTudouVideo {

	public static List<CombineModel> run(String cachepath) throws IOException {
		return CacheScanner.scan(cachepath, "4", ".mp4");
	}
}
