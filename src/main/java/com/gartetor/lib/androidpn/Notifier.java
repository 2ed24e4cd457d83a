/*
 * Builds and posts system notifications that use AppPushContext.notificationIcon and default
 * lights, sound and vibration, and cancel themselves when tapped. The constructor fixes the tap
 * target. One constructor takes a ready Intent, which notify(title, message) uses. The other takes
 * an activity class, and the five-argument notify builds a fresh intent from it carrying every
 * push field. Notification ids come from a shared Random.
 */
package com.gartetor.lib.androidpn;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

/**
 * This class is to notify the user of messages with NotificationManager.
 */
public class Notifier {

	/**
	 * Shared by all instances and seeded with the load time; a new notification replaces an old
	 * one only if their random ids coincide.
	 */
	private static final Random random = new Random(System.currentTimeMillis());
	private Context context;
	private NotificationManager notificationManager;
	/**
	 * Only the first constructor sets intent and only the second sets intentClass; each notify
	 * overload reads just one of them.
	 */
	private Intent intent;
	private Class intentClass;

	/**
	 * Constructor.
	 */
	public Notifier(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public Notifier(Context context, Class intentClass) {
		this.context = context;
		this.intentClass = intentClass;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Creates a notification and shows it in the OS drawer.
	 */
	public void notify(String title, String message) {
		// The legacy fields are set first, then recoverBuilder copies them into a Builder so that
		// title, text and content intent can be added.
		Notification notification = new Notification();
		notification.icon = AppPushContext.notificationIcon;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = message;
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();
		int notificationId = random.nextInt();
		notificationManager.notify(notificationId, notification);
	}
	

	/**
	 * Creates a notification and shows it in the OS drawer.
	 */
	public void notify(String notificationId, String notificationApiKey,
			String notificationTitle, String notificationMessage,
			String notificationUri) {
		Notification notification = new Notification();
		notification.icon = AppPushContext.notificationIcon;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.when = System.currentTimeMillis();
		notification.tickerText = notificationMessage;
		// Every push field travels as an extra so the opened activity can read it back with the
		// PushConstants keys.
		Intent intent = new Intent(context, intentClass);
		intent.putExtra(PushConstants.NOTIFICATION_ID, notificationId);
		intent.putExtra(PushConstants.NOTIFICATION_API_KEY, notificationApiKey);
		intent.putExtra(PushConstants.NOTIFICATION_TITLE, notificationTitle);
		intent.putExtra(PushConstants.NOTIFICATION_MESSAGE, notificationMessage);
		intent.putExtra(PushConstants.NOTIFICATION_URI, notificationUri);
		// setFlags replaces any earlier flags. A PendingIntent starts its activity outside any
		// existing activity, which needs NEW_TASK. The other flags keep it out of recents and
		// history and reuse an instance that is already on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same id serves as request code and notification id, so each notification gets a
		// distinct PendingIntent whose extras FLAG_UPDATE_CURRENT cannot overwrite.
		int id = random.nextInt();
		PendingIntent contentIntent = PendingIntent.getActivity(
				context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(notificationTitle).setContentText(notificationMessage).setContentIntent(contentIntent).build();		
		notificationManager.notify(id, notification);
	}

}
