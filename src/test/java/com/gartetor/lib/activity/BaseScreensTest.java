/*
 * Robolectric tests that build each framework base screen through a small subclass declared here
 * and check what the base class does around the hooks it calls. Every test starts from
 * TestSupport.appActivity, so the current-activity and push-service state begin fresh. The
 * subclasses record calls or supply fixed data, such as skin counters, grid taps, a tab veto flag
 * and fragments with known text. The tests assert on these and on Robolectric shadows of started
 * intents, drawables, tab hosts and loaded URLs.
 */
package com.gartetor.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gartetor.TestSupport;
import com.gartetor.lib.R;
import com.gartetor.lib.androidpn.AppPushContext;
import com.gartetor.lib.androidpn.ServiceManager;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.model.GridViewItem;
import com.gartetor.lib.model.IntentEntity;
import com.gartetor.lib.slidingmenu.CommonFragment;
import com.gartetor.lib.slidingmenu.FragmentModel;
import com.gartetor.lib.slidingmenu.LeftMenuListViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 14: the framework's base screens, each driven through a caller's small subclass. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

	@Before
	public void setUp() {
		TestSupport.appActivity();
	}

	public static class Plain extends BaseActivity {
		/**
		 * Counts setSkin calls; the test expects exactly one after setup.
		 */
		int skins;

		@Override
		public void setSkin() {
			skins++;
		}
	}

	public static class PlainList extends BaseListActivity {
		int skins;

		@Override
		public void setSkin() {
			skins++;
		}
	}

	public static class Index extends BaseIndexActivity {
		@Override
		public void setSkin() {
		}
	}

	@Test
	public void baseScreensRegisterSkinMenuAndBack() {
		// setup runs create, start and resume, after which the base must have registered the
		// screen as GartetorApp's current activity.
		Plain plain = Robolectric.buildActivity(Plain.class).setup().get();
		assertSame(plain, GartetorApp.Activity());
		assertEquals(1, plain.skins);
		PlainList list = Robolectric.buildActivity(PlainList.class).setup().get();
		assertSame(list, GartetorApp.Activity());
		assertEquals(1, list.skins);

		// a configuration change recreates the screen and leaves the push service running
		AppPushContext.stopPushService();
		ServiceManager push = AppPushContext.pushService;
		Index index = Robolectric.buildActivity(Index.class).setup().recreate().get();
		assertSame(push, AppPushContext.pushService);
		// A full back press, down and then up, must start a HOME-category intent and leave the
		// index screen unfinished.
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(index).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertFalse(index.isFinishing());
		assertFalse(index.onMenuOpened(0, null));
		SecurityManager old = System.getSecurityManager();
		// Turns the exit item's System.exit into a SecurityException so the test JVM keeps
		// running, and the empty checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			TestSupport.clickDialogItem("退出应用");
			fail("the exit item did not quit");
		} catch (SecurityException expected) {
			// The screen must already be finishing when the exit is attempted.
			assertTrue(index.isFinishing());
		} finally {
			// Restores the previous manager whether or not the exit happened.
			System.setSecurityManager(old);
		}
	}

	public static class Grid extends BaseGridViewActivity {
		final List<Integer> taps = new ArrayList<>();

		@Override
		public void setGridData() {
			// Two cells with different drawables, so the icon check can tell cell 1 from cell 0.
			gridDataArray = new GridViewItem[] { new GridViewItem("甲", R.drawable.icon),
					new GridViewItem("乙", R.drawable.shadow) };
		}

		@Override
		public void gridItemOnClick(View v, int position) {
			// Records positions in the order the taps arrive.
			taps.add(position);
		}

		@Override
		public void setSkin() {
		}
	}

	@Test
	public void gridShowsItemsAndReportsTap() {
		Grid grid = Robolectric.buildActivity(Grid.class).setup().get();
		GridView view = (GridView) grid.findViewById(R.id.gridView);
		assertEquals(2, view.getAdapter().getCount());
		View cell = view.getAdapter().getView(1, null, view);
		assertEquals("乙", ((TextView) cell.findViewById(R.id.bottomText)).getText().toString());
		ImageView icon = (ImageView) cell.findViewById(R.id.topImage);
		// getCreatedFromResId reports which resource the cell's drawable was loaded from.
		assertEquals(R.drawable.shadow, shadowOf(icon.getDrawable()).getCreatedFromResId());
		view.performItemClick(cell, 1, 1);
		// The tap on cell 1 must reach gridItemOnClick exactly once, with position 1.
		assertEquals(Arrays.asList(1), grid.taps);
	}

	public static class Page extends Activity {
	}

	public static class Tabs extends BaseTabHostActivity {
		/**
		 * Returned from setTabChangeEvent; false must veto the switch.
		 */
		boolean allow = true;

		@Override
		public void setupIntents() {
			// Four tabs labelled 页0 to 页3 with tags t0 to t3, all showing Page, so radio_btn2 maps
			// to index 1, label 页1 and tag t1.
			intents = new IntentEntity[4];
			for (int i = 0; i < 4; i++)
				intents[i] = new IntentEntity("页" + i, "t" + i, new Intent(this, Page.class));
		}

		@Override
		public boolean setTabChangeEvent(int index) {
			return allow;
		}

		@Override
		public void setSkin() {
		}
	}

	/** Robolectric's own TabActivity shadow hands out a detached TabHost; this one returns the layout's. */
	@Implements(TabActivity.class)
	public static class LayoutTabActivity extends ShadowTabActivity {
		@RealObject
		TabActivity real;

		@Implementation
		@Override
		protected TabHost getTabHost() {
			// Returns the TabHost inflated in the activity's layout, the one its radio buttons
			// drive.
			return (TabHost) real.findViewById(android.R.id.tabhost);
		}
	}

	@Test
	@Config(shadows = LayoutTabActivity.class)
	public void tabRadiosSwitchTabsUnlessVetoed() {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		assertEquals("页1", tabs.radio_btn2.getText().toString());
		assertNotNull(shadowOf(tabs.getTabHost()).getSpecByTag("t3"));
		tabs.radio_btn2.setChecked(true);
		assertEquals("t1", tabs.getTabHost().getCurrentTabTag());
		tabs.allow = false;
		// With the veto on, checking the fourth radio leaves t1 as the current tag.
		tabs.radio_btn4.setChecked(true);
		assertEquals("t1", tabs.getTabHost().getCurrentTabTag());
	}

	/**
	 * Fixed text that the test searches for under menu_frame.
	 */
	public static class Shown extends CommonFragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			TextView text = new TextView(getActivity());
			text.setText("主页内容");
			return text;
		}

		@Override
		protected void setSkin() {
		}
	}

	public static class LeftMenu extends CommonFragment {
		List<FragmentModel> models;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
			ListView list = new ListView(getActivity());
			LeftMenuListViewAdapter adapter = new LeftMenuListViewAdapter(getActivity(), models);
			// Index 0 is current, so row 0 shows its pressed image.
			adapter.setCurrentIndex(0);
			list.setAdapter(adapter);
			return list;
		}

		@Override
		protected void setSkin() {
		}
	}

	public static class Sliding extends BaseSlidingMenuActivity {
		@Override
		public void setFragmentList() {
			fragmentList = Arrays.asList(new FragmentModel(R.drawable.icon, "首页", new Shown(), "home"));
		}

		@Override
		public void setLeftFragment() {
			// Shares fragmentList, so the left menu rows match the fragments the base shows.
			LeftMenu left = new LeftMenu();
			left.models = fragmentList;
			leftFragment = left;
		}
	}

	@Test
	public void slidingMenuShowsFragmentsAndToggles() {
		Sliding sliding = Robolectric.buildActivity(Sliding.class).setup().get();
		// Idling runs the pending fragment transactions, so findFragmentById sees them.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment main = sliding.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		assertTrue(main instanceof Shown);
		assertNotNull(TestSupport.findText(sliding.findViewById(R.id.menu_frame), "主页内容"));
		ListView left = (ListView) ((ViewGroup) sliding.getSupportFragmentManager()
				.findFragmentById(R.id.left_menu_frame).getView()).getChildAt(0);
		View row = left.getAdapter().getView(0, null, left);
		assertEquals("首页", ((TextView) row.findViewById(R.id.left_text)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.left_image_pressed).getVisibility());

		assertFalse(sliding.getLeftMenu().isMenuShowing());
		sliding.toggle();
		assertTrue(sliding.getLeftMenu().isMenuShowing());
		sliding.toggle();
		assertFalse(sliding.getLeftMenu().isMenuShowing());
		// After two toggles the menu is closed, and the back key must open it.
		sliding.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(sliding.getLeftMenu().isMenuShowing());

		AppPushContext.stopPushService();
		ServiceManager push = AppPushContext.pushService;
		// The same push-service baseline check, for a recreated sliding-menu screen.
		Robolectric.buildActivity(Sliding.class).setup().recreate();
		assertSame(push, AppPushContext.pushService);
	}

	@Test
	public void webViewLoadsUrlExtra() {
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8089/page.html");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web);
		// Only the URL handed to the WebView is checked, through its shadow, so nothing has to
		// serve the page.
		assertEquals("http://127.0.0.1:8089/page.html", shadowOf(view).getLastLoadedUrl());
	}
}
