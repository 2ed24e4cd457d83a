/*
 * Shows a splash layout, initialises the app once per process and then opens the home activity
 * that a subclass names. The static isFirst flag picks the path. On the first create, initApp
 * fills the text, runs backgroundTask and doOnPreExecute, then after showLength milliseconds
 * clears the flag and navigates. Later creates skip straight to navigation.
 */
package com.gartetor.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.context.GartetorApp;

/**
 * Function:通用启动Activity
 * 1、展示启动画面
 * 2、执行必要的初始化操作
 * 3、跳转到首页
 */

@SuppressWarnings({ "rawtypes", "unchecked" })
public abstract class BaseLaunchActivity extends Activity {

	/**
	 * 是否第一次启动(默认是第一次启动)
	 */
	protected static boolean isFirst = true;
	/**
	 * 启动画面展示时长
	 */
	protected static int showLength = 1000;
	/**
	 * 启动画面上的文字信息区域
	 */
	protected TextView textView;
	/**
	 * 首页Activity
	 */
	protected Class indexActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gartetor_launch);
		if(isFirst){
			initApp();
		}else{
			// indexActivity is only assigned inside backgroundTask on the first path, so it is
			// fetched again here.
			indexActivity = setIndexActivity(); 
			gotoIndexActivity();
		}
	}

	/**
	 * 初始化应用，延时后跳转到主页
	 */
	public void initApp() {
		textView = (TextView)findViewById(R.id.text);
		showInfo(textView);
		// Initialisation runs on the UI thread before doOnPreExecute, so GartetorApp is ready when
		// that hook runs.
		backgroundTask();
		doOnPreExecute();
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				isFirst = false;
				gotoIndexActivity();
			}},showLength);
	}

	/**
	 * 后台任务，用于初始化业务系统
	 */
	public void backgroundTask(){
		String appFolderName = setAppFolderName();
		// A null or blank folder name falls back to "Android" before GartetorApp.init receives it.
		if(appFolderName == null || appFolderName.trim().equals(""))
			appFolderName = "Android";
		GartetorApp.init(this, appFolderName);
		GartetorApp.setActivity(this);
		//初始化推送
		GartetorApp.initAppPush(this);
		//设置首页Activity
		indexActivity = setIndexActivity(); 
	}

	/**
	 * 跳转到主页面
	 */
	public void gotoIndexActivity(){
		// If the subclass returns a null class, no navigation happens and the splash layout stays
		// on screen.
		if(indexActivity != null){
			Intent mainIntent = new Intent(this, indexActivity);
			startActivity(mainIntent);
		}
	}

	/**
	 * 设置展示信息
	 * @param tv textView控件
	 */
	protected abstract void showInfo(TextView tv);

	/**
	 * 设置首页页面
	 * @return 首页Activity
	 */
	protected abstract Class setIndexActivity();

	/**
	 * 设置应用程序根目录文件夹名称
	 * @return 应用程序根目录文件夹名称
	 */
	protected abstract String setAppFolderName();

	/**
	 * 启动前事件，在UI线程中执行
	 */
	protected abstract void doOnPreExecute();
}
