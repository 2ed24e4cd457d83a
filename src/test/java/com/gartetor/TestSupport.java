package com.gartetor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.lib.activity.BaseLaunchActivity;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.zj.startup.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.function.BooleanSupplier;

/**
 * Shared test plumbing: a fresh "process" per test, waiting on background work, finding views by text, and
 * starting the stand-ins of stubs/ when a test needs them.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/** Clears the process-wide singletons, so each test starts like a freshly started app. */
	public static void reset() {
		// Storage reports as mounted, so code that writes to external storage takes its normal
		// path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// These statics can only be reached through reflection. They are cleared so the next init
		// behaves like the first one in a new process.
		setStatic(GartetorApp.class, "app", null);
		setStatic(UIToast.class, "iToast", null);
		// isFirst is true so the launch screen behaves as it does on a first start.
		setStatic(BaseLaunchActivity.class, "isFirst", true);
		// A merge flag left over from an earlier test would otherwise make new merges look as if
		// they were already running.
		AppConstants.isRunning = false;
	}

	/** reset(), then a plain screen with the framework initialised on it, as the app's start leaves it. */
	public static Activity appActivity() {
		reset();
		// setup() runs create, start and resume, so the activity is resumed before the framework
		// binds to it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GartetorApp.init(activity, "zj");
		GartetorApp.setActivity(activity);
		return activity;
	}

	private static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			// A renamed field fails the test at once instead of silently leaving state from the
			// last test.
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitUntil(String what, BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Background tasks post their results to the main looper. In tests that looper runs
			// only when idled, so without this call those callbacks never run.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The condition is checked before the deadline, so one that turns true at the last
			// moment still passes.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The first view under root whose text contains the given text, or null. */
	public static TextView findText(View root, String text) {
		// Depth-first with the root checked first, so the outermost match wins.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text))
			return (TextView) root;
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The newest dialog's window content. */
	public static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null)
			throw new AssertionError("no dialog shown");
		// The decor view includes the title and buttons, not only the content, so button labels
		// can be found.
		return dialog.getWindow().getDecorView();
	}

	/** Clicks the view showing the text in the newest dialog. */
	public static void clickInDialog(String text) {
		TextView view = findText(dialogView(), text);
		if (view == null)
			throw new AssertionError("no \"" + text + "\" in the dialog");
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a row of the newest list dialog. */
	public static void clickDialogItem(String text) {
		// Only works for dialogs built on the library list layout with id list.
		android.widget.ListView list = (android.widget.ListView) dialogView().findViewById(com.gartetor.lib.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text.equals(list.getAdapter().getItem(i))) {
				// Position and id are both passed as the row index.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	/** Starts stubs/server.py (the download and update server stand-in) unless it already listens. */
	public static void startServer() throws Exception {
		startIfClosed(8089, "python3", "stubs/server.py");
	}

	/** Starts Debian's prosody with the push server stand-in's config unless it already listens. */
	public static void startProsody() throws Exception {
		startIfClosed(5222, "prosody", "--config", new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath(), "-F");
	}

	private static void startIfClosed(int port, String... command) throws Exception {
		if (listening(port))
			return;
		final Process process = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File("target/" + new File(command[command.length > 1 ? 1 : 0]).getName() + ".log"))
				.start();
		// Only a process started here is ended at JVM exit. A server that was already listening is
		// reused and left running.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		long end = System.currentTimeMillis() + 15000;
		while (!listening(port)) {
			// Fails fast if the process exits, for example when the binary is missing, instead of
			// waiting out the 15 s.
			if (System.currentTimeMillis() > end || !process.isAlive())
				throw new AssertionError("could not start " + String.join(" ", command));
			Thread.sleep(100);
		}
	}

	private static boolean listening(int port) {
		// A completed connect counts as listening. Refusal or any other error means not listening.
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
