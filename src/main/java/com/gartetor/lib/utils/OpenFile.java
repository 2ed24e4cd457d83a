/*
 * Hands video and web URLs to external apps through intents started from the activity given to the
 * constructor. Each method builds an intent aimed at a MIME type, an action or one specific
 * package, and then launches it. openVideo shows a two-item chooser that routes to
 * playWithCyberPlayer or playVideo. playWithCyberPlayer falls back to play_webflash with a
 * configured download URL when its package is missing. Some methods check installation first
 * through SystemUtils, while others catch the launch exception and show a toast instead.
 */
package com.gartetor.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.context.GartetorApp;

import java.io.File;

/**
 * 视频及链接打开辅助工具
 */
public class OpenFile {

	/**
	 * Every dialog, install check and startActivity call in this class goes through this activity.
	 */
	private Activity activity;

	// 构造函数,指定当前页面
	public OpenFile(Activity activity) {
		this.activity = activity;
	}

	// 视频播放
	public void openVideo(final String url) {
		final UIAlertDialog dialog = new UIAlertDialog(activity);
		String[] menu = { "百度云播放器", "自选已安装播放器" };
		dialog.setTtileMsg("请选择播放方式", null);
		dialog.setItems(menu, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {
				// Index 0 is the first menu entry; any other index goes to the generic system
				// player.
				if (which == 0) {
					try {
						playWithCyberPlayer(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					playVideo(url);
				}
				// Runs after either branch, even when playWithCyberPlayer threw, because that
				// exception is caught and printed above.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 安卓快播调用
	public void playWithQvod(String url) {
		boolean installQvod = SystemUtils.isInstanllApp(activity, "com.qvod.player");
		if (!installQvod) {
			UIToast.showMsg("检测到你的设备未安装安卓快播,请安装后再进行播放!");
		} else {
			String qvodurl = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<qsed version=\"5.3.103.0\"><entry><ref href=\"#\"/></entry></qsed>";
			// The replace acts on the template, whose only '#' is the href value, so a '#' inside
			// the URL itself is kept.
			qvodurl = qvodurl.replace("#", url);
			String path = GartetorApp.AppFolder.getAbsolutePath();
			String qsed = path + "/url.qsed";
			IOUtils.writeToQsed(qsed, qvodurl);

			Intent intent = new Intent();
			// 前缀file://
			Uri uri = Uri.fromFile(new File(qsed));
			intent.setData(uri);
			int code = SystemUtils.getAppVerCode(activity, "com.qvod.player");
			// The installed version code picks the target activity. From 150 to 3020 one activity
			// is used, 3021 and above a second, and anything below 150 a third. For example, code
			// 3000 selects PadPlayerActivityNew.
			if (code >= 150 && code < 3021) {
				intent.setClassName("com.qvod.player",
						"com.qvod.player.PadPlayerActivityNew");
			} else if (code >= 3021) {
				intent.setClassName("com.qvod.player",
						"com.qvod.player.activity.PlayerActivityNew");
			} else {
				intent.setClassName("com.qvod.player",
						"com.qvod.player.PadPlayerActivity");
			}

			// Unlike playVideo, this launch is not wrapped in try/catch, so a launch exception
			// reaches the caller.
			activity.startActivity(intent);
		}
	}

	// 本地安卓通用视频播放器调用
	public void playVideo(String url) {
		try {
			Intent playIntent = new Intent();
			playIntent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			playIntent.setDataAndType(uri, "video/*");
			activity.startActivity(playIntent);
		} catch (Exception e) {
			UIToast.showMsg("对不起,你本机设备上的播放器无法播放此视频!");
		}
	}

	// 通用在线播放
	public void play_webflash(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			// The text/html type steers resolution to browsers. With no browser installed the
			// launch throws and the toast asks for one.
			intent.setDataAndType(uri, "text/html");
			activity.startActivity(intent);
		} catch (Exception e) {
			UIToast.showMsg("请安装浏览器在进行尝试!");
		}
	}

	// 百度云播放器调用
	public void playWithCyberPlayer(String url) {
		boolean isInstallBaiduPlayer = SystemUtils.isInstanllApp(activity,"com.baidu.cyberplayer.engine");
		if (!isInstallBaiduPlayer) {
			UIToast.showMsg("检测到你的设备未安装百度云播放插件,请选择浏览器下载并手动安装!");
			// The download URL comes from the app properties and opens in a browser through
			// play_webflash, which shows its own toast if that fails.
			String appUrl = PropertiesUtils.getProperty("app.baidu.player.url");
			play_webflash(appUrl);
		} else {
			Intent it = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(url);
			// An explicit component skips the chooser and goes straight to the plugin's activity;
			// the install check above guards this launch instead of a catch.
			it.setClassName("com.baidu.cyberplayer.engine",
					"com.baidu.cyberplayer.engine.PlayingActivity");
			it.setData(uri);
			activity.startActivity(it);
		}
	}

	// 迅雷磁力,Magnet链接播放
	public void playEd2kWithXunlei(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		// setPackage restricts resolution to that one package, so without it installed
		// startActivity throws and the catch shows the toast.
		intent.setPackage("com.xunlei.downloadprovider");
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			UIToast.showMsg("调用失败,请安装安卓版手机迅雷!", 5000L);
		}
	}

	// 百度影音播放
	public void play_bdhd(String url) {
		Intent intent = new Intent("com.baidu.search.video");
		intent.putExtra("title", "gartetor");
		intent.putExtra("refer", "gartetor");
		// The URL travels as the bdhdurl extra rather than as intent data, with a custom action
		// and an explicit activity class.
		intent.putExtra("bdhdurl", url);
		intent.setClassName("com.baidu.video",
				"com.baidu.video.ui.ThirdInvokeActivtiy");
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			UIToast.showMsg("调用失败,请安装最新版百度视频!", 5000L);
		}
	}

	/**
	 * Opens the URL in one of two specific browser packages, or shows a one-button notice when
	 * neither is installed.
	 */
	@SuppressLint("NewApi")
	public void playQvodWithBrowser(String url){
		//1.判断手机是否安装UC或QQ浏览器
		boolean installUC = SystemUtils.isInstanllApp(activity, "com.UCMobile");
		boolean installQQ = SystemUtils.isInstanllApp(activity, "com.tencent.mtt");
		if (installUC || installQQ) {
			Intent intent = new Intent (Intent.ACTION_VIEW);  
			Uri uri=Uri.parse(url);  
			intent.setDataAndType(uri, "text/html");
			// When both browsers are installed, the second one checked is preferred.
			if(installQQ){
				intent.setPackage("com.tencent.mtt"); 
			}else{
				intent.setPackage("com.UCMobile"); 
			}
			activity.startActivity(intent);
		}else{
			final UIAlertDialog dialog = new UIAlertDialog(activity);
			dialog.setOneBtnDialog(true);
			dialog.setPositiveOnClick("我知道了", null);
			dialog.setTtileMsg("播放提示", "请安装UC浏览器或QQ浏览器后再进行播放!!");
			dialog.show();
		}
	}

}
