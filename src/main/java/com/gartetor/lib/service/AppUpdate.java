/*
 * Checks a configured server for a newer app version and offers a download. execute acts only when
 * "app.update.url" is non-blank. getServerInfo then fetches JSON and parses it into a
 * ServerInfoEntity on an AsyncTask. onCompleted compares the server's version code with the
 * installed one and calls update to show a confirm dialog when the server is newer and gives a
 * download URL. Toasts for a failed check or an up-to-date app appear only when showToast is true.
 */
package com.gartetor.lib.service;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.model.ServerInfoEntity;
import com.gartetor.lib.utils.AsyncTask;
import com.gartetor.lib.utils.HttpUtils;
import com.gartetor.lib.utils.OpenFile;
import com.gartetor.lib.utils.PropertiesUtils;
import com.gartetor.lib.utils.StringUtils;
import com.gartetor.lib.utils.SystemUtils;

/**
 * 应用版本更新服务
 * 
 */
public class AppUpdate {

	// activity
	private Activity activity;
	// 服务器升级信息获取地址
	private String serverInfoUrl;
	// 是否显示提示信息
	private boolean showToast;

	/**
	 * @param activity
	 *            上下文
	 * 
	 * @param fileSavePath
	 *            文件保存路径
	 * 
	 */
	public AppUpdate(Activity activity, String fileSavePath) {
		// showToast keeps its default of false here, so failed checks and up-to-date results stay
		// silent.
		this.activity = activity;
		this.serverInfoUrl = PropertiesUtils.getProperty("app.update.url");
	}

	/**
	 * @param activity
	 *            上下文
	 * 
	 * @param fileSavePath
	 *            文件保存路径
	 * 
	 * @param showToast
	 *            显示更新提示信息
	 */
	public AppUpdate(Activity activity, String fileSavePath, boolean showToast) {
		this.activity = activity;
		this.serverInfoUrl = PropertiesUtils.getProperty("app.update.url");
		this.showToast = showToast;
	}

	// 执行
	public void execute() {
		if (StringUtils.isNotBlank(serverInfoUrl)) {
			getServerInfo();
		}
	}

	// 服务器获取更新信息
	public void getServerInfo() {
		AsyncTask checkTask = new AsyncTask(activity) {

			// 版本对比对象
			ServerInfoEntity serverInfo;

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected void onCompleted() {

				if (serverInfo == null
						|| StringUtils.isBlank(serverInfo.getVerCode())) {
					// 获取更新信息失败
					if (showToast)
						UIToast.showMsg("获取更新信息失败!", 2000);
				} else {
					// 获取服务器端最新版本号
					int curVerCode = SystemUtils.getAppVerCode(activity,
							GartetorApp.App_Package_Name);
					int serverVerCode = Integer.parseInt(serverInfo
							.getVerCode());
					// For example, installed code 5 and server "6" with a URL leads to update,
					// while server "5", or a blank URL, counts as up to date.
					if (curVerCode >= serverVerCode
							|| StringUtils.isBlank(serverInfo.getAppUrl())) {
						if (showToast)
							UIToast.showMsg("已为最新版本", 2000);
					} else {
						update(serverInfo.getVerName(), serverInfo.getAppUrl());
					}
				}

			}

			@Override
			protected void doInBackground() {
				// 获取服务器端版本
				try {
					String verjson = HttpUtils.get(serverInfoUrl, "UTF-8");
					GartetorApp.out(verjson);
					serverInfo = JSON.parseObject(verjson,
							ServerInfoEntity.class);
				} catch (Exception e) {
					GartetorApp.out("服务器连接失败!");
				}

			}
		};

		checkTask.start();
	}

	/**
	 * 提示更新
	 * 
	 * @param newVerName
	 * @param updateAppUrl
	 */
	public void update(String newVerName, final String updateAppUrl) {
		String updateInfo = "检测到新版本:" + newVerName + "\n";
		UIAlertDialog dialog = new UIAlertDialog(activity);
		dialog.setTtileMsg("更新提示", updateInfo + "是否下载更新?");
		// The confirm button passes the download URL to OpenFile; the negative button gets no
		// listener.
		dialog.setPositiveOnClick("立即更新", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				OpenFile openFile = new OpenFile(activity);
				openFile.play_webflash(updateAppUrl);

			}
		});

		dialog.setNegativeOnClick("暂不更新", null);

		dialog.show();

	}

}
