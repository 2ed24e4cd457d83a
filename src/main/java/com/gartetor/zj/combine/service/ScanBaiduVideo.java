/*
 * Delegates to CacheScanner with type "2" and a null defaultExt, so each entry is named by its
 * folder plus the first segment's extension.
 */
package com.gartetor.zj.combine.service;

import com.gartetor.zj.combine.model.CombineModel;

import java.io.IOException;
import java.util.List;

/**
 * 扫描百度视频缓存目录:每个子目录一个视频,名称为子目录名加首个分段的扩展名
 */
public class ScanBaiduVideo {

	public static List<CombineModel> run(String cachepath) throws IOException {
		return CacheScanner.scan(cachepath, "2", null);
	}
}
