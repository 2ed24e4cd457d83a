/*
 * Static helpers over Android system services and resources: pixel conversion, screen size, a
 * shared typeface, process exit, device and clipboard access, package version lookups and theme
 * and resource-name paths.
 */
package com.gartetor.lib.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.gartetor.lib.context.GartetorApp;

import java.io.File;

/**
 * 系统相关的工具方法
 */
public class SystemUtils {

	// 应用统一使用的字体(未指定字体文件, 使用系统无衬线字体)
	private static final Typeface FONT = Typeface.SANS_SERIF;

	/**
	 * dip转为像素
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 18dp at
		// density 3.0 gives 54, and 10dp at 1.33 gives 13.3 + 0.5, truncated to 13.
		return (int) (dipValue * scale + 0.5f);
	}

	// 屏幕宽度(像素)
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	// 屏幕高度(像素)
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	// 设置字体
	public static void setFont(TextView view) {
		// Every view gets the same shared Typeface constant.
		view.setTypeface(FONT);
	}

	// 设置粗体
	public static void setBoldFont(TextView view) {
		view.setTypeface(FONT, Typeface.BOLD);
	}

	/**
	 * 退出应用: 结束Activity, 结束后台进程, 退出虚拟机
	 */
	public static void exit(Activity activity) {
		// Steps run in order: finish the activity, kill this package's background processes, then
		// System.exit ends the process, so no code after this call runs.
		activity.finish();
		ActivityManager activityMgr = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		activityMgr.killBackgroundProcesses(activity.getPackageName());
		System.exit(0);
	}

	/**
	 * 设备IMEI值; 无权限读取时为空串
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId() {
		// Uses GartetorApp's context, so callers pass none. A missing permission gives "" through
		// the catch; any other result, including null, is returned as it is.
		TelephonyManager tm = (TelephonyManager) GartetorApp.Context().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	// 复制到剪贴板
	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip has a null label.
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	// 当前应用的版本名称
	public static String getAppVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 应用的版本号, 未安装时为-1
	 */
	@SuppressWarnings("deprecation")
	public static int getAppVerCode(Context context, String packageName) {
		try {
			// -1 is the not-installed marker that isInstanllApp tests.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}

	// 应用是否已安装
	public static boolean isInstanllApp(Context context, String packageName) {
		return getAppVerCode(context, packageName) != -1;
	}

	// 主题包所在目录
	public static String getAppThemePath(Context context) {
		// The path is built from GartetorApp.AppFolder; DrawableUtils appends the theme name and
		// file under it.
		return GartetorApp.AppFolder + File.separator + "theme";
	}

	// 资源ID对应的名称
	public static String getResName(Context context, int id) {
		// Returns only the entry part of the name, such as "icon" for R.drawable.icon; an unknown
		// id throws Resources.NotFoundException.
		return context.getResources().getResourceEntryName(id);
	}
}
