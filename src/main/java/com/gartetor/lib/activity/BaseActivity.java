package com.gartetor.lib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.gartetor.lib.component.IActivityIndicatorView;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIPbar;
import com.gartetor.lib.context.GartetorApp;

/**
 * Function:通用活动界面Activity
 */

public abstract class BaseActivity extends Activity{

	protected UIAlertDialog dialog;
	protected UIPbar pbar;
	protected ISharedPrefs userPrefs;
	protected ISharedPrefs appPrefs;
	protected Handler handler = new Handler();
	protected IActivityIndicatorView indicatorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the dialog and prefs are built, so GartetorApp points at this activity
		// from the start of onCreate.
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
		pbar = new UIPbar(this, msg);
	}

	/**
	 * 设置皮肤
	 */
	public abstract void setSkin();

	@Override
	protected void onResume() {
		// setSkin runs before super.onResume, on every resume and not only the first, so a skin
		// change made elsewhere is applied on return.
		setSkin();
		super.onResume();
	}

}
