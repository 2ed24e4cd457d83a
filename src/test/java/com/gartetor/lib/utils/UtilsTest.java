/*
 * Covers utility classes one behaviour per test: intents from OpenFile, string and date helpers,
 * copying properties into preferences, reading a missing file, the threads and order of AsyncTask
 * callbacks, and the search-box binding from SearchViewUtils. Started activities are read back
 * from the Robolectric shadow instead of being launched.
 */
package com.gartetor.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.gartetor.TestSupport;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.service.MethodRefect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = TestSupport.appActivity();
	}

	@Test
	public void openFilePlaysVideoOrOpensPlayerDownloadPage() {
		OpenFile open = new OpenFile(activity);
		open.playVideo("file:///sdcard/a.mp4");
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals(Uri.parse("file:///sdcard/a.mp4"), play.getData());

		// This call opens an ACTION_VIEW intent for the player page URL read through
		// PropertiesUtils, rather than playing the file.
		open.playWithCyberPlayer("file:///sdcard/a.mp4");
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse(PropertiesUtils.getProperty("app.baidu.player.url")), page.getData());
	}

	@Test
	public void stringAndTimeRules() throws Exception {
		// getNumStr returns the first run of digits as an int, so ab12cd34 gives 12, and a string
		// with no digits gives 0.
		assertEquals(12, StringUtils.getNumStr("ab12cd34"));
		assertEquals("C:\\users中", StringUtils.unicode2Str("C:\\users\\u4e2d"));
		assertEquals(0, StringUtils.getNumStr("none"));
		// substring keeps the start marker and drops the end one, and when the markers are absent
		// the whole input comes back.
		assertEquals("[ab", StringUtils.substring("x[ab]y", "[", "]"));
		assertEquals("x[ab]y", StringUtils.substring("x[ab]y", "<", ">"));
		// Each ? is replaced in turn by the next argument. The replacement text goes in literally,
		// so its own $ and ? are left as they are, and fewer arguments than ? marks throws.
		assertEquals("a1b$2?", StringUtils.replaceWithArray("a?b?", 1, "$2?"));
		try {
			StringUtils.replaceWithArray("a?b?", 1);
			fail("wrong argument count accepted");
		} catch (Exception expected) {
		}
		assertEquals("<font color=\"#f00\">a</font>", TextUtils.getHtmlStr("a", "#f00"));

		String time = "2024-02-29 13:45:10";
		// Parsing and then formatting round-trips a leap-day timestamp to the same string.
		assertEquals(time, TimeUtils.dateFormat(TimeUtils.formatDateStringToInt(time, "yyyy-MM-dd HH:mm:ss")));
		// The month is 0-based, so 1 is February, and the grid holds 42 cells padded with days
		// from the neighbouring months.
		List<String> feb = TimeUtils.getDaysOfMonth(2024, 1);
		assertEquals(42, feb.size());
		assertEquals("2024-01-29", feb.get(0)); // 1 Feb 2024 is a Thursday: Monday-first grid
		// Index 3 is 1 February because three January days fill Monday to Wednesday. Day 29 then
		// lands at 3 + 28 = 31, and 1 March follows at 32.
		assertEquals("2024-02-01", feb.get(3));
		assertEquals("2024-02-29", feb.get(31));
		assertEquals("2024-03-01", feb.get(32));
	}

	@Test
	public void refectPropertiesBecomePrefs() {
		ISharedPrefs prefs = new ISharedPrefs(activity, "refect_test");
		// writeInitPrefs copies property values into the prefs under colon-separated keys, which
		// are read back here.
		MethodRefect.writeInitPrefs(prefs);
		assertEquals("http://127.0.0.1:8089", prefs.getString("server:url", null));
		assertEquals("blue", prefs.getString("app:theme", null));
	}

	@Test(expected = IOException.class)
	public void readingMissingFileThrows() throws Exception {
		IOUtils.read(activity.getFilesDir() + "/missing.txt", "UTF-8");
	}

	@Test
	public void asyncTaskOrder() {
		final List<String> calls = new ArrayList<>();
		final Thread main = Thread.currentThread();
		final Thread[] worker = new Thread[1];
		// onPreExecute runs inside start() on the calling thread, so its entry is present as soon
		// as start returns. doInBackground runs on another thread, and onCompleted comes back to
		// the main thread.
		new AsyncTask(activity) {
			protected void onPreExecute() {
				calls.add("pre" + (Thread.currentThread() == main));
			}

			protected void doInBackground() {
				worker[0] = Thread.currentThread();
				// calls is shared with the test thread, so the worker's add is synchronized on the
				// list.
				synchronized (calls) {
					calls.add("bg");
				}
			}

			protected void onCompleted() {
				calls.add("done" + (Thread.currentThread() == main));
			}
		}.start();
		assertEquals("pretrue", calls.get(0));
		TestSupport.waitUntil("onCompleted", () -> calls.size() == 3, 5000);
		assertEquals(List.of("pretrue", "bg", "donetrue"), calls);
		assertNotSame(main, worker[0]);
	}

	@Test
	public void searchButtonFollowsText() {
		EditText edit = new EditText(activity);
		Button button = new Button(activity);
		final int[] clicks = { 0 };
		button.setOnClickListener(v -> clicks[0]++);
		// inject ties the button's enabled state to non-blank text, and makes Enter click the
		// button only while it is enabled.
		SearchViewUtils.inject(edit, button);
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);

		edit.setText("   ");
		assertFalse(button.isEnabled());
		edit.dispatchKeyEvent(enter);
		assertEquals(0, clicks[0]);

		edit.setText("video");
		assertTrue(button.isEnabled());
		edit.dispatchKeyEvent(enter);
		// Idling the main looper runs any click that the Enter handling posted before the count is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks[0]);
	}
}
