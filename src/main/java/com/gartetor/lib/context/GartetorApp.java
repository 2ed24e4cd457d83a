/*
 * Holds a single app-wide instance created by init. That instance records the application context,
 * the package name and an app folder under external storage, opens a shared-preferences store and
 * initialises HttpUtils. Static accessors then expose that state. setActivity and getNotifiClass
 * use the instance directly, so init must run before them, while appPrefs, Context and Activity
 * return null until it has run. checkUpdate saves into AppFolder, so it also relies on init.
 */
package com.gartetor.lib.context;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gartetor.lib.androidpn.AppPushContext;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.service.AppUpdate;
import com.gartetor.lib.service.DeviceInfo;
import com.gartetor.lib.utils.HttpUtils;
import com.gartetor.lib.utils.PropertiesUtils;

import java.io.File;

public class GartetorApp {

	private  static GartetorApp app = null;
	private Context ctx;
	private Activity activity;
	public  static File AppFolder;
	public  static String  App_Package_Name;
	/**
	 * Only the first call builds the instance; later calls return it unchanged and ignore their
	 * arguments.
	 */
	public  static GartetorApp init(Activity activity,String folderPath){

		// The preferences store is named from the package with dots turned into underscores plus
		// "_appInfo", so "a.b.c" gives "a_b_c_appInfo".
		if(app == null){
			app = new GartetorApp();
			app.ctx  =  activity.getApplicationContext();
			//应用包名
			 String  pkgName = activity.getPackageName();
			 App_Package_Name =pkgName;
			 //应用根目录
			 AppFolder = new File(DeviceInfo.getSdPath()+File.separator+folderPath);
			// mkdirs runs when the path is missing or is a plain file.
			if (!AppFolder.exists() || AppFolder.isFile()) {
				AppFolder.mkdirs();
			}
			//初始化配置参数文件
			 app.appPrefs = new ISharedPrefs(activity, pkgName.replace(".", "_")+"_appInfo");
			 //初始化HttpUtilis对象
			 HttpUtils.init(activity);
			
		}
		return app;
	}


	//主Activity
	public static  void setActivity(Activity activity){
		app.activity = activity;
	}


	//消息推送打开的Activity
	private Activity notifiClass;
	public static void setNotifiClass(Activity context){
		if(app != null)
			app.notifiClass = context;
	}
	/**
	 * Falls back to the main activity's class when no notification activity was set, so
	 * setActivity or setNotifiClass must have been called first.
	 */
	public static Class getNotifiClass(){
		//未指定，则默认是主Activity
		return  app.notifiClass == null ? app.activity.getClass() : app.notifiClass.getClass();
	}

	public static void initAppPush(Activity activity) {
		String androidpushOpen = PropertiesUtils.getProperty("androidpush.open");
		// Push starts only when the property reads exactly "true"; a missing key leaves it off.
		if (androidpushOpen != null && androidpushOpen.equals("true")) {
			out("Androidpn推送服务设置为开启状态!");
			AppPushContext.init();
		}
	}


	//检查更新
	public static void checkUpdate(Activity activity){
		AppUpdate appUpdate  = new AppUpdate(activity, AppFolder.getAbsolutePath());
		appUpdate.execute();
	}

	/**
	 * Both log helpers tag entries with the package name recorded by init.
	 */
	public static void out(Object obj){
		Log.i(App_Package_Name, obj.toString());
	}

	public static void err(Object obj){
		Log.e(App_Package_Name, obj.toString());
	}

	private ISharedPrefs appPrefs;
	public static ISharedPrefs appPrefs(){
		return app != null ? app.getAppPrefs() : null;
	}

	public static Context Context(){
		return app != null ? app.ctx : null;

	}

	public static Activity Activity() {
		return app != null ? app.activity : null;

	}
	public ISharedPrefs getAppPrefs() {
		return appPrefs;
	}

	public void setAppPrefs(ISharedPrefs appPrefs) {
		this.appPrefs = appPrefs;
	}

}
