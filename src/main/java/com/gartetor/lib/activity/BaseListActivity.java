/*
 * Base list screen on ListActivity that registers itself with GartetorApp and creates a shared
 * alert dialog, a "userInfo" preference store and a reference to the app-wide preferences. setSkin
 * is called after each resume.
 */
package com.gartetor.lib.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ListView;

import com.gartetor.lib.component.IActivityIndicatorView;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIPbar;
import com.gartetor.lib.context.GartetorApp;

/**
 * Function:通用列表Activity
 */

public abstract class BaseListActivity extends ListActivity {

	protected UIAlertDialog dialog;
	protected UIPbar pbar;
	protected ISharedPrefs userPrefs;
	protected ISharedPrefs appPrefs;
	protected ListView listView;
	protected IActivityIndicatorView indicatorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so GartetorApp refers to this activity before the rest is built.
		GartetorApp.setActivity(this);
		dialog = new UIAlertDialog(this);
		userPrefs = new ISharedPrefs(this, "userInfo");
		appPrefs = GartetorApp.appPrefs();
	}
	
	/**
	 * 设置进度Dialog切传递正在执行方法的名称
	 * @param msg
	 */
	public void setpbar(String msg){
		// Each call builds a new progress bar showing msg and replaces the stored reference.
		pbar = new UIPbar(this, msg);
	}

	/**
	 * 设置皮肤
	 */
	public abstract void setSkin();

	@Override
	protected void onResume() {
		super.onResume();
		setSkin();
	}
}
