/*
 * Holds the push settings and one shared ServiceManager as static state for the whole app. init
 * reads host, port and API key from properties and sets isOpen only when both host and port are
 * non-blank. startPushService then records the user name and, if push is open, rebuilds the
 * ServiceManager through stopPushService before starting it. NotificationReceiver matches
 * notification URIs against the APP_* strings.
 */
package com.gartetor.lib.androidpn;

import com.gartetor.lib.R;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.utils.PropertiesUtils;
import com.gartetor.lib.utils.StringUtils;

public class AppPushContext {
	public static String XMPP_APIKEY;
	public static String XMPP_HOST;
	public static String XMPP_PORT;
	public static String XMPP_USERNAME;
	public static ServiceManager pushService;
	/**
	 * These names are built once, when the class loads, from GartetorApp.App_Package_Name;
	 * changing that field later does not update them.
	 */
	public static String SERVICE_NAME = GartetorApp.App_Package_Name
			+ ".push.NotificationService";
	public static String ACTION_SHOW_NOTIFICATION = GartetorApp.App_Package_Name
			+ ".push.SHOW_NOTIFICATION";
	/**
	 * Example: package "com.example.app" gives resource name "com_example_app".
	 */
	public static String XMPP_RESOURCE_NAME = GartetorApp.App_Package_Name
			.replace(".", "_");
	public static final String APP_PAGE_URI = "APP_PAGE_URI";
	public static final String APP_REBOOT_URI = "APP_REBOOT_URI"; // 重启应用
	public static final String APP_CLOSE_URI = "APP_CLOSE_URI"; // 关闭应用
	public static final String APP_CLEAN_URI = "APP_CLEAN_URI"; // 清空缓存
	public static final String APP_SHOW_URI = "APP_SHOW_URI"; // 显示提示语
	public static final String APP_URL = "APP_URL"; // 浏览器
	public static int notificationIcon = R.drawable.icon;
	public static boolean isOpen = false;// 默认不开启

	public static void init() {
		try {
			XMPP_APIKEY = PropertiesUtils.getProperty("androidpush.apiKey");
			XMPP_HOST = PropertiesUtils.getProperty("androidpush.host");
			XMPP_PORT = PropertiesUtils.getProperty("androidpush.port");
			GartetorApp.out("AppPushContext.XMPP_HOST:" + XMPP_HOST);
			GartetorApp.out("AppPushContext.XMPP_PORT:" + XMPP_PORT);
			// Only host and port are checked, so a blank API key still turns push on.
			if (StringUtils.isNotBlank(XMPP_HOST)
					&& StringUtils.isNotBlank(XMPP_PORT)) {
				isOpen = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setPushIcon(int resource) {
		notificationIcon = resource;
	}

	/**
	 * 开启推送服务
	 * 
	 * @param pushuserName
	 */
	public static void startPushService(String pushuserName) {
		// A blank name returns before XMPP_USERNAME is assigned, so the previous user name stays.
		if (!StringUtils.isNotBlank(pushuserName)) {
			GartetorApp.out("androidpush推送用户名不能为空!");
			return;
		} else {
			XMPP_USERNAME = pushuserName;
		}
		if (isOpen) {
			// This stops any running service and installs a fresh ServiceManager, so pushService
			// is non-null on the first start too.
			stopPushService();
			try {
				pushService.startService();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止推送服务
	 */
	public static void stopPushService() {
		try {
			if (pushService != null) {
				pushService.stopService();
			}
			// A new manager is created even when none existed before.
			pushService = new ServiceManager(GartetorApp.Context());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
