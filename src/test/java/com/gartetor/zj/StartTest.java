/*
 * Exercises the launcher splash and the menu screen it leads to. The start helper builds the
 * splash and checks that nothing is started before one second of looper time passes. It then
 * builds the main menu from the intent the splash issued and checks that the splash is finishing.
 * The other tests reuse that helper to click each menu cell and the header button, checking which
 * activity each one starts. They also drive the back-key quit dialog while a temporary
 * SecurityManager records the System.exit call and blocks it.
 */
package com.gartetor.zj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.TestSupport;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.zj.combine.BaiduCombineActivity;
import com.gartetor.zj.combine.CombineActivity;
import com.gartetor.zj.combine.CustomCombineActivity;
import com.gartetor.zj.combine.QvodCombineActivity;
import com.gartetor.zj.combine.TudouCombineActivity;
import com.gartetor.zj.combine.YouKuCombineActivity;
import com.gartetor.zj.setting.SettingsActivity;
import com.gartetor.zj.startup.IndexActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.time.Duration;

/** Jobs 1 and 2: the splash, and the main menu it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		TestSupport.reset();
	}

	/** Launches the app at its launcher and lets the splash pass; returns the main menu it opens. */
	private static CombineActivity start() {
		IndexActivity splash = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals("视频助手 v1.0", ((TextView) splash.findViewById(R.id.text)).getText().toString());
		assertNotNull(GartetorApp.Context());
		// The splash must not start the menu during its own setup; the next started activity only
		// appears after the looper clock is advanced by one second below.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(CombineActivity.class.getName(), next.getComponent().getClassName());
		CombineActivity main = Robolectric.buildActivity(CombineActivity.class, next).setup().get();
		// This is checked only after the menu activity has been set up, not at the moment the
		// intent was issued.
		assertTrue(splash.isFinishing());
		return main;
	}

	@Test
	public void splashOpensMainMenuAndClosesItself() {
		start();
	}

	@Test
	public void mainMenuOpensWithoutTheSplash() {
		// restored after the process was killed: no splash to close
		IndexActivity.instance = null;
		CombineActivity main = Robolectric.buildActivity(CombineActivity.class).setup().get();
		// Even with the static cleared, the menu must come up with exactly one adapter item.
		assertEquals(1, ((ListView) main.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void mainMenuRowsOpenTheirScreens() {
		CombineActivity main = start();
		ListView list = (ListView) main.findViewById(R.id.listView);
		// The menu's adapter holds a single row view that contains all five cells, so the cells
		// are found by their text inside row 0 rather than by adapter position.
		View row = list.getAdapter().getView(0, null, list);
		String[] names = { "快播视频合并", "百度视频合并", "优酷视频合并", "土豆视频合并", "自选视频合并" };
		Class<?>[] screens = { QvodCombineActivity.class, BaiduCombineActivity.class, YouKuCombineActivity.class,
				TudouCombineActivity.class, CustomCombineActivity.class };
		for (int i = 0; i < names.length; i++) {
			TextView cell = TestSupport.findText(row, names[i]);
			// Index 0 of getCompoundDrawables is the left drawable, so each cell must carry an
			// icon there.
			assertNotNull(names[i], cell.getCompoundDrawables()[0]);
			cell.performClick();
			// getNextStartedActivity pops the intent it returns, so each check sees only the
			// intent that this click produced.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		Button settings = (Button) main.findViewById(R.id.headerBtn);
		assertEquals("设置", settings.getText().toString());
		settings.performClick();
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksAndQuits() {
		CombineActivity main = start();
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertNotNull(TestSupport.findText(TestSupport.dialogView(), "你确定退出视频助手?"));
		Button ok = (Button) TestSupport.dialogView().findViewById(com.gartetor.lib.R.id.btn_ok);
		assertEquals("确定", ok.getText().toString());
		// The one-element array lets the anonymous SecurityManager write the exit code back; -1
		// means that exit was never attempted.
		final int[] status = { -1 };
		SecurityManager old = System.getSecurityManager();
		// Both checkPermission overrides allow everything, so only exit is intercepted; checkExit
		// records the code and throws so that the JVM does not exit.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit blocked");
			}
		});
		try {
			// The dialog's click wrapper swallows the SecurityException that blocks the exit.
			ok.performClick();
		} finally {
			// The old manager is restored in finally, so later tests run without the exit block
			// even if the click throws.
			System.setSecurityManager(old);
		}
		// A code of 0 shows that the quit path called System.exit(0), and the activity must also
		// be finishing.
		assertEquals(0, status[0]);
		assertTrue(main.isFinishing());
	}
}
