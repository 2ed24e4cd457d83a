/*
 * Adds nothing to CombineFilesVideo beyond forwarding its constructor arguments, so these merges
 * use the same plugin-backed combine step.
 */
package com.gartetor.zj.combine.service;

import android.app.Activity;
import android.widget.Button;

import com.gartetor.zj.combine.model.CombineTaskModel;

import java.util.List;

/**
 * 土豆视频合并:与优酷相同,由合并插件完成
 */
public class CombineTudouVideo extends CombineFilesVideo {

	public CombineTudouVideo(Activity activity, List<CombineTaskModel> taskList, Button confirmBtn) {
		super(activity, taskList, confirmBtn);
	}
}
