/*
 * Intent extra keys under which push fields travel. Notifier writes the NOTIFICATION_* keys and
 * NotificationReceiver reads them; each value equals its constant's name.
 */
package com.gartetor.lib.androidpn;

public class PushConstants {

	public static final String VERSION = "VERSION";

	public static final String DEVICE_ID = "DEVICE_ID";

	public static final String EMULATOR_DEVICE_ID = "EMULATOR_DEVICE_ID";
	
	// Notification
	public static final String NOTIFICATION_ID = "NOTIFICATION_ID";
	public static final String NOTIFICATION_API_KEY = "NOTIFICATION_API_KEY";
	public static final String NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
	public static final String NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE";
	public static final String NOTIFICATION_ICON = "NOTIFICATION_ICON";
	/**
	 * The value under this key decides which branch NotificationReceiver takes.
	 */
	public static final String NOTIFICATION_URI = "NOTIFICATION_URI";
	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";
    
}
