/*
 * Merges one CombineModel's segments into a single file at savePath with CombinePlugin on a
 * background AsyncTask, and shows the status in a TextView. AppConstants.isRunning is set true
 * before the work, polled by the plugin as its stop signal and set false on completion, so
 * clearing it elsewhere stops the merge.
 */
package com.gartetor.zj.combine.service;

import android.app.Activity;
import android.widget.TextView;

import com.gartetor.lib.utils.AsyncTask;
import com.gartetor.zj.combine.model.CombineModel;
import com.gartetor.zj.startup.AppConstants;

import java.io.File;
import java.io.IOException;

/**
 * 自选视频合并:用合并插件按顺序合并所选分段;AppConstants.isRunning置为false时终止
 */
public class CombineFiles2 {

	private Activity activity;

	private CombineModel combineModel;

	private TextView currentpath;

	private String savePath;

	public CombineFiles2(Activity activity, CombineModel combineModel, TextView currentpath, String savePath) {
		this.activity = activity;
		this.combineModel = combineModel;
		this.currentpath = currentpath;
		this.savePath = savePath;
	}

	public void execute() {
		// Spaces are removed from the whole path, folders included: "/a b/c d.mp4" becomes
		// "/ab/cd.mp4".
		final String output = savePath.replaceAll(" ", "");
		new AsyncTask(activity) {
			boolean ok;

			@Override
			protected void onPreExecute() {
				AppConstants.isRunning = true;
				currentpath.setText("正在合并...");
			}

			@Override
			protected void doInBackground() {
				try {
					new File(output).getParentFile().mkdirs();
					ok = new CombinePlugin() {
						@Override
						boolean isStopped() {
							return !AppConstants.isRunning;
						}
					}.run(activity, combineModel.getSegVideoList(), output);
				} catch (IOException e) {
					ok = false;
				}
				// A failed or stopped merge removes the partial output.
				if (!ok)
					new File(output).delete();
			}

			@Override
			protected void onCompleted() {
				AppConstants.isRunning = false;
				currentpath.setText(ok ? "合并完成:" + output : "合并失败");
			}
		}.start();
	}
}
