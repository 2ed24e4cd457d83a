/*
 * Launch screen built on BaseLaunchActivity. It shows the app name with its version name and names
 * CombineActivity as the next screen. It gives "zj" as the app folder, adds no pre-execute work
 * and publishes itself in the static instance field.
 */
package com.gartetor.zj.startup;

import android.os.Bundle;
import android.widget.TextView;

import com.gartetor.lib.activity.BaseLaunchActivity;
import com.gartetor.lib.utils.SystemUtils;
import com.gartetor.zj.R;
import com.gartetor.zj.combine.CombineActivity;

/**
 * 启动画面:展示应用名称和版本,初始化后进入合并首页
 */
public class IndexActivity extends BaseLaunchActivity {

	/**
	 * 当前启动画面,首页打开后由首页关闭
	 */
	public static IndexActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which may already start CombineActivity.
		instance = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void showInfo(TextView tv) {
		tv.setText(getString(R.string.app_name) + " v" + SystemUtils.getAppVerName(this));
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected Class setIndexActivity() {
		return CombineActivity.class;
	}

	@Override
	protected String setAppFolderName() {
		return "zj";
	}

	@Override
	protected void doOnPreExecute() {
	}
}
