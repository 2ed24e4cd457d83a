/*
 * Template for combining the segments of several videos. execute walks the task list in order on
 * an AsyncTask worker thread. It calls the subclass's combine once per task and reports each
 * task's state on that task's row through the UI thread. A combine that fails or throws
 * IOException has its partial output deleted. combineWithPlugin lets subclasses hand the work to
 * CombinePlugin, which stops when the activity finishes.
 */
package com.gartetor.zj.combine.service;

import android.app.Activity;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.lib.utils.AsyncTask;
import com.gartetor.lib.utils.TextUtils;
import com.gartetor.zj.combine.model.CombineTaskModel;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 依次执行合并任务(后台线程),在各任务的行上显示进度和结果,全部结束后按钮显示"点击确认合并完成";
 * 页面关闭(isFinishing)时终止。子类只实现单个视频的合并。
 */
public abstract class BaseCombineFiles {

	protected Activity activity;

	private List<CombineTaskModel> taskList;

	private Button confirmBtn;

	public BaseCombineFiles(Activity activity, List<CombineTaskModel> taskList, Button confirmBtn) {
		this.activity = activity;
		this.taskList = taskList;
		this.confirmBtn = confirmBtn;
	}

	public void execute() {
		new AsyncTask(activity) {
			@Override
			protected void onPreExecute() {
				// Runs immediately on the calling thread before the worker starts, so execute must
				// be called from the UI thread.
				confirmBtn.setText("正在合并...");
			}

			@Override
			protected void doInBackground() {
				for (CombineTaskModel task : taskList) {
					// Checked only between tasks. After this return the remaining tasks are
					// skipped, yet onCompleted still runs and sets the button text.
					if (activity.isFinishing())
						return;
					// Spaces are stripped from the whole path, including folder names: "/sdcard/My
					// Videos/a b.mp4" becomes "/sdcard/MyVideos/ab.mp4".
					String output = task.getSaveFile().replaceAll(" ", "");
					showState(task.getTextView(), "正在合并...");
					boolean ok;
					try {
						// Parent folders are created first; the mkdirs result is ignored.
						new File(output).getParentFile().mkdirs();
						ok = combine(task.getCombineModel().getSegVideoList(), output);
					} catch (IOException e) {
						// Only IOException is caught; a runtime exception from combine ends the
						// worker thread, and onCompleted does not run.
						ok = false;
					}
					// Deleting on failure keeps a half-written file from looking like a finished
					// one.
					if (!ok)
						new File(output).delete();
					showState(task.getTextView(), ok ? "已合并完成,点击操作" : "合并失败");
				}
			}

			@Override
			protected void onCompleted() {
				// BaseCombineActivity waits for exactly this text.
				confirmBtn.setText("点击确认合并完成");
			}
		}.start();
	}

	/**
	 * 在任务行上显示状态(UI线程)
	 */
	private void showState(final TextView textView, final String state) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Three non-breaking spaces indent the state text in the row.
				textView.setText(Html.fromHtml(TextUtils.getHtmlStr("&nbsp;&nbsp;&nbsp;" + state, "red")));
			}
		});
	}

	/**
	 * 用合并插件合并,页面关闭时结束插件进程
	 */
	protected boolean combineWithPlugin(List<String> segs, String output) throws IOException {
		// The plugin's result and any IOException pass straight through to the caller.
		return new CombinePlugin() {
			@Override
			boolean isStopped() {
				return activity.isFinishing();
			}
		}.run(activity, segs, output);
	}

	/**
	 * 把分段按顺序合并到output,在后台线程执行
	 * 
	 * @return 是否合并成功
	 */
	protected abstract boolean combine(List<String> segs, String output) throws IOException;
}
