/*
 * Robolectric tests for the push-notification path. One test starts the local XMPP server through
 * TestSupport.startProsody and logs the push service in as a new user. It sends messages through
 * stubs/push_send.py until one goes through, then waits for the resulting dialog and notification.
 * The other test broadcasts ACTION_SHOW_NOTIFICATION straight to the app and checks the page, URL
 * and cleaning branches. tearDown stops any push service that is still set.
 */
package com.gartetor.lib.androidpn;

import static com.gartetor.TestSupport.dialogView;
import static com.gartetor.TestSupport.findText;
import static com.gartetor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.gartetor.TestSupport;
import com.gartetor.zj.combine.CombineActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = TestSupport.appActivity();
	}

	@After
	public void tearDown() {
		if (AppPushContext.pushService != null)
			AppPushContext.stopPushService();
	}

	private static int send(String to, String title, String uri) throws Exception {
		Process p = new ProcessBuilder("python3", "stubs/push_send.py", to, title, "消息" + title, uri)
				.redirectErrorStream(true).redirectOutput(new File("target/push_send.log")).start();
		// Capped at 30 s; a timeout returns -1, which the retry loop treats like any other
		// failure.
		if (!p.waitFor(30, TimeUnit.SECONDS)) {
			p.destroy();
			return -1;
		}
		return p.exitValue();
	}

	private Notification posted(String title) {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Matches on EXTRA_TITLE and returns the first hit, or null.
		for (Notification n : shadowOf(nm).getAllNotifications())
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE)))
				return n;
		return null;
	}

	@Test
	public void pushedNotificationsReachDialogAndNotifier() throws Exception {
		TestSupport.startProsody();
		AppPushContext.init();
		String user = "tester" + System.nanoTime();
		AppPushContext.startPushService(user);
		String to = user + "@127.0.0.1/" + AppPushContext.XMPP_RESOURCE_NAME;
		long end = System.currentTimeMillis() + 30000;
		// Sending fails until the service has logged in, so it is retried every 300 ms for up to
		// 30 s.
		while (send(to, "标题", AppPushContext.APP_SHOW_URI) != 0) {
			assertTrue("push service never logged in", System.currentTimeMillis() < end);
			Thread.sleep(300);
		}
		// An APP_SHOW_URI message must raise a dialog with the title and the message "消息标题".
		waitUntil("pushed dialog", () -> ShadowDialog.getLatestDialog() != null
				&& findText(dialogView(), "标题") != null && findText(dialogView(), "消息标题") != null, 10000);

		// A "none" URI must post a notification with that title.
		assertEquals(0, send(to, "默认", "none"));
		waitUntil("default notification", () -> posted("默认") != null, 10000);
	}

	private void broadcast(String title, String uri) {
		Intent intent = new Intent(AppPushContext.ACTION_SHOW_NOTIFICATION).setPackage(activity.getPackageName())
				.putExtra(PushConstants.NOTIFICATION_ID, "1").putExtra(PushConstants.NOTIFICATION_TITLE, title)
				.putExtra(PushConstants.NOTIFICATION_MESSAGE, "m").putExtra(PushConstants.NOTIFICATION_URI, uri);
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void receiverBranches() throws Exception {
		// An "APP_PAGE_URI:" value names the class that the notification's content intent must
		// open.
		broadcast("页面", "APP_PAGE_URI:" + CombineActivity.class.getName());
		Notification page = posted("页面");
		assertNotNull(page);
		assertEquals(CombineActivity.class.getName(),
				shadowOf(page.contentIntent).getSavedIntent().getComponent().getClassName());
		// a newer notification leaves the older one's message and flags as they were
		broadcast("页面二", "APP_PAGE_URI:" + CombineActivity.class.getName());
		// After a second broadcast with the same id, the first notification's saved intent must
		// still hold the title 页面 and FLAG_ACTIVITY_NEW_TASK.
		Intent older = shadowOf(page.contentIntent).getSavedIntent();
		assertEquals("页面", older.getStringExtra(PushConstants.NOTIFICATION_TITLE));
		assertTrue((older.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// An "APP_URL:" value must start ACTION_VIEW on that URL.
		broadcast("网址", "APP_URL:http://127.0.0.1/page.html");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/page.html"), view.getData());

		Context ctx = activity.getApplicationContext();
		// The files, cache, databases and shared_prefs folders each get sub/f, and the clean URI
		// must leave all four empty.
		File[] folders = { ctx.getFilesDir(), ctx.getCacheDir(), ctx.getDatabasePath("x").getParentFile(),
				new File(ctx.getApplicationInfo().dataDir, "shared_prefs") };
		for (File folder : folders) {
			new File(folder, "sub").mkdirs();
			assertTrue(new File(folder, "sub/f").createNewFile());
		}
		broadcast("清理", AppPushContext.APP_CLEAN_URI);
		for (File folder : folders)
			assertEquals(folder.getPath(), 0, folder.list().length);
	}
}
