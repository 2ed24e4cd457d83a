/*
 * Gives a three-step task: the first step runs inline, the second runs on a fresh Thread, and the
 * third is posted back through the activity. There is no cancellation or thread pool.
 */
package com.gartetor.lib.utils;

import android.app.Activity;

/**
 * 异步任务: onPreExecute在调用线程(UI线程)立即执行, doInBackground在新线程执行, 
 * 结束后onCompleted回到UI线程执行
 */
public abstract class AsyncTask {

	private Activity activity;

	public AsyncTask(Activity activity) {
		this.activity = activity;
	}

	protected abstract void onPreExecute();

	protected abstract void doInBackground();

	protected abstract void onCompleted();

	/**
	 * Each call runs all three steps again on a new thread. If doInBackground throws, that thread
	 * ends and onCompleted never runs.
	 */
	public void start() {
		onPreExecute();
		new Thread(new Runnable() {
			@Override
			public void run() {
				doInBackground();
				// Called from the worker thread, runOnUiThread always posts to the UI thread's
				// queue.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onCompleted();
					}
				});
			}
		}).start();
	}
}
