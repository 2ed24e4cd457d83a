/*
 * Receives the show-notification broadcast, reads the notification fields from the intent extras
 * by their PushConstants keys, and dispatches on the notification URI. Depending on the URI it
 * opens a named activity class, shows a dialog, relaunches the app, clears app data, stops push
 * and exits the process, or opens a URL. Any other URI, including null, posts a notification that
 * opens GartetorApp.getNotifiClass(). Exceptions are caught and printed, so they do not leave
 * onReceive.
 */
package com.gartetor.lib.androidpn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.service.DataCleanManager;
import com.gartetor.lib.utils.OpenFile;

/**
 * Broadcast receiver that handles push notification messages from the server.
 */
@SuppressLint("NewApi")
public final class NotificationReceiver extends BroadcastReceiver {


	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			GartetorApp.out("action=" + action);
			// Broadcasts with any other action are ignored.
			if (AppPushContext.ACTION_SHOW_NOTIFICATION.equals(action)) {
				String notificationId = intent.getStringExtra(PushConstants.NOTIFICATION_ID);
				String notificationApiKey = intent.getStringExtra(PushConstants.NOTIFICATION_API_KEY);
				String notificationTitle = intent.getStringExtra(PushConstants.NOTIFICATION_TITLE);
				String notificationMessage = intent.getStringExtra(PushConstants.NOTIFICATION_MESSAGE);
				String notificationUri = intent.getStringExtra(PushConstants.NOTIFICATION_URI);
				GartetorApp.out("notificationId=" + notificationId);
				GartetorApp.out("notificationApiKey=" + notificationApiKey);
				GartetorApp.out("notificationTitle=" + notificationTitle);
				GartetorApp.out("notificationMessage=" + notificationMessage);
				GartetorApp.out("notificationUri=" + notificationUri);
				if (notificationUri != null && notificationUri.startsWith(AppPushContext.APP_PAGE_URI)) {
					// The text after the marker is used as a fully qualified class name, for
					// example "APP_PAGE_URI: com.x.Main" becomes "com.x.Main" after trim. If the
					// class is unknown, the error is only printed and no notification appears.
					String uri = notificationUri.replace("APP_PAGE_URI:", "").trim();
					try {
						Class<?> intentClass = Class.forName(uri);
						Notifier notifier = new Notifier(context, intentClass);
						notifier.notify(notificationId, notificationApiKey, notificationTitle,
								notificationMessage, notificationUri);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else if (notificationUri != null && notificationUri.equals(AppPushContext.APP_SHOW_URI)) {
					showMsg(notificationTitle, notificationMessage);
				} else if (notificationUri != null
						&& notificationUri.equals(AppPushContext.APP_REBOOT_URI)) {
					reboot();
				} else if (notificationUri != null
						&& notificationUri.equals(AppPushContext.APP_CLEAN_URI)) {
					DataCleanManager.cleanApplicationData(GartetorApp.Context());
				} else if (notificationUri != null
						&& notificationUri.equals(AppPushContext.APP_CLOSE_URI)) {
					// The push service is stopped first so its stopService runs before the process
					// ends.
					AppPushContext.stopPushService();
					System.exit(0);
				} else if (notificationUri != null
						&& notificationUri.startsWith(AppPushContext.APP_URL)) {
					// Unlike the page case, the remainder is used without trimming.
					String url = notificationUri.replace("APP_URL:", "");
					OpenFile open = new OpenFile(GartetorApp.Activity());
					open.play_webflash(url);
				} else {
					// Fallback branch, also reached when the URI is null.
					Notifier notifier = new Notifier(context, GartetorApp.getNotifiClass());
					notifier.notify(notificationId, notificationApiKey, notificationTitle,
							notificationMessage, notificationUri);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void reboot() {
		// The intent is the package's launcher entry; CLEAR_TOP finishes any activities above an
		// existing instance of it.
		Intent i = GartetorApp.Context().getPackageManager()
				.getLaunchIntentForPackage(GartetorApp.App_Package_Name);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		GartetorApp.Activity().startActivity(i);
	}

	private void showMsg(String title, String msg) {
		// Built on GartetorApp.Activity() rather than the receiver context, because a dialog needs
		// an activity window.
		UIAlertDialog dialog = new UIAlertDialog(GartetorApp.Activity());
		dialog.setPositiveOnClick("我知道了", null);
		dialog.setTtileMsg(title, msg);
		dialog.setOneBtnDialog(true);
		dialog.show();
	}

}
