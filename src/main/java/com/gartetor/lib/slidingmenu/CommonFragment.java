/*
 * Base fragment that, on creation, builds an alert dialog and opens the "userInfo" preferences
 * alongside the app-wide preferences from GartetorApp. It calls the subclass's setSkin on every
 * resume, so theme changes are reapplied whenever the fragment comes back to the front. setpbar
 * only builds the progress bar; the caller must show and dismiss it.
 */
package com.gartetor.lib.slidingmenu;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartetor.lib.component.IActivityIndicatorView;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIPbar;
import com.gartetor.lib.context.GartetorApp;

/**
 * 所有Fragment的父类
 * 
 */
public abstract class CommonFragment extends Fragment {
	protected View mView;

	protected ISharedPrefs userPrefs;
	protected ISharedPrefs appPrefs;

	/** 进度条 */
	protected UIPbar pbar;
	/** 进度指示符 */
	protected IActivityIndicatorView indicatorView;

	/**
	 * 页面失败提示
	 */
	protected UIAlertDialog dialog;
	/**
	 * 显示进度条，需要调用pbar.show()和pbar.dismiss()
	 * 
	 * @param msg
	 */
	public void setpbar(String msg) {
		pbar = new UIPbar(getActivity(), msg);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActivity() is available here because onCreate runs after the fragment is attached, so
		// the dialog and the "userInfo" preferences are bound to the host activity.
		dialog = new UIAlertDialog(this.getActivity());

		// 初始化配置文件管理对象
		userPrefs = new ISharedPrefs(this.getActivity(), "userInfo");
		appPrefs = GartetorApp.appPrefs();
	}

	/**
	 * 设置样式
	 */
	abstract protected void setSkin();

	public CommonFragment() {
		super();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	 * which is normally the main thread.
	 */
	protected Handler handler = new Handler();

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, not only the first, so a style change made while the fragment was
		// hidden takes effect when it returns.
		setSkin();
	}

}
