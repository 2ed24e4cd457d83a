package com.gartetor.zj.combine.service;

import android.app.Activity;
import android.widget.Button;

import com.gartetor.zj.combine.model.CombineTaskModel;

import java.io.IOException;
import java.util.List;

/**
 * 土豆视频合并:由合并插件完成
 */
public class CombineTudouVideo extends BaseCombineFiles {

	public CombineTudouVideo(Activity activity, List<CombineTaskModel> taskList, Button confirmBtn) {
		super(activity, taskList, confirmBtn);
	}

	@Override
	protected boolean combine(List<String> segs, String output) throws IOException {
		return combineWithPlugin(segs, output);
	}
}
