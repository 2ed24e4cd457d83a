/*
 * Drives the library's alert dialogs, toast, progress views, date picker and labelled widgets on
 * an app activity under Robolectric, and checks the views each one inflates. Each test builds a
 * component and shows it. It then finds widgets by id or by text in the current dialog's view
 * through TestSupport helpers, and clicks or edits them. Listener lambdas append to the shared
 * events list, so later checks index into it by the order of calls, and JUnit's fresh instance per
 * test gives each test an empty list. The date picker hands its result back through an overridden
 * getDate, which stores it in picked.
 */
package com.gartetor.lib.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.gartetor.TestSupport;
import com.gartetor.lib.R;
import com.gartetor.lib.component.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Job 15: the framework's dialogs and widgets on a caller's screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	private Activity activity;
	/**
	 * Holds labels from click listeners in the order they fire, so alertDialogKinds depends on the
	 * order of its clicks.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() {
		activity = TestSupport.appActivity();
	}

	/**
	 * Calls TestSupport.dialogView() on every lookup rather than caching a view, so the id is
	 * resolved in whatever view that returns at the time of the call.
	 */
	private View find(int id) {
		return TestSupport.dialogView().findViewById(id);
	}

	@Test
	public void alertDialogKinds() {
		// The default dialog shows its cancel button, and clicking the positive label runs the
		// listener and then closes the dialog.
		UIAlertDialog simple = new UIAlertDialog(activity);
		simple.setTtileMsg("标题", "内容");
		simple.setPositiveOnClick("好的", v -> events.add("ok"));
		simple.show();
		assertNotNull(TestSupport.findText(TestSupport.dialogView(), "内容"));
		assertEquals(View.VISIBLE, find(R.id.btn_cancel).getVisibility());
		TestSupport.clickInDialog("好的");
		assertEquals("[ok]", events.toString());
		assertFalse(simple.isShowing());

		// setOneBtnDialog(true) hides the cancel button and leaves only the positive one.
		UIAlertDialog one = new UIAlertDialog(activity);
		one.setOneBtnDialog(true);
		one.setPositiveOnClick("知道了", v -> events.add("one"));
		one.show();
		assertEquals(View.GONE, find(R.id.btn_cancel).getVisibility());

		// The save button stays disabled while the text is empty or only spaces, and is enabled
		// once the text has non-blank content.
		UIAlertDialog edit = new UIAlertDialog(activity);
		edit.setEditDialog(true);
		edit.setPositiveOnClick("保存", v -> events.add("saved " + edit.getEditText().getText()));
		edit.show();
		Button ok = (Button) find(R.id.btn_ok);
		assertFalse(ok.isEnabled());
		edit.getEditText().setText("   ");
		assertFalse(ok.isEnabled());
		edit.getEditText().setText("名字");
		assertTrue(ok.isEnabled());
		ok.performClick();
		// Index 1 because the one-button dialog was shown but never clicked, so only "ok" comes
		// before this entry.
		assertEquals("saved 名字", events.get(1));
		assertFalse(edit.isShowing());

		UIAlertDialog list = new UIAlertDialog(activity);
		// A title with a null message still shows the title bar above the item list.
		list.setTtileMsg("选择", null);
		// a CharSequence[], as a text-array resource gives, not only a String[]
		list.setItems(new CharSequence[] { "甲", "乙" }, (parent, view, position, id) -> events.add("item " + position));
		list.show();
		assertEquals(View.VISIBLE, find(R.id.title).getVisibility());
		// Clicking the second item reports position 1 to the item listener.
		TestSupport.clickDialogItem("乙");
		assertEquals("item 1", events.get(2));

		// Context-menu mode hides both the title and the bottom button bar, leaving only the
		// items.
		UIAlertDialog menu = new UIAlertDialog(activity);
		menu.setContextMenu(true);
		menu.setItems(new String[] { "退出应用" }, null);
		menu.show();
		assertEquals(View.GONE, find(R.id.title).getVisibility());
		assertEquals(View.GONE, find(R.id.bottomLayout).getVisibility());
	}

	@Test
	public void toastAndProgress() throws Exception {
		// The text lives in TextViewInfo inside the toast's custom view, so it is read from that
		// view and not from the toast.
		UIToast.showMsg("已保存");
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("已保存", ((TextView) toast.getView().findViewById(R.id.TextViewInfo)).getText().toString());
		// a second message within the first one's time keeps showing after the first one's time is up
		UIToast.showMsg("短", 50);
		UIToast.showMsg("长", 60000);
		// The real sleep lets 300 ms of wall-clock time pass, well beyond the first message's 50
		// ms. The reset then clears the recorded toasts, so the count below only covers shows made
		// during the 4 s idle.
		Thread.sleep(300);
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(ShadowToast.shownToastCount() > 0);
		// The first toast's view now holds the second text, so later messages reuse that same
		// Toast instance.
		assertEquals("长", ((TextView) toast.getView().findViewById(R.id.TextViewInfo)).getText().toString());

		// setMsg works both after show (blank) and before it (early), and in either order the
		// message view ends up visible.
		IProgressDialog blank = new IProgressDialog(activity, null);
		blank.show();
		blank.setMsg("处理中");
		assertEquals(View.VISIBLE, TestSupport.findText(TestSupport.dialogView(), "处理中").getVisibility());
		IProgressDialog early = new IProgressDialog(activity, null);
		early.setMsg("准备中");
		early.show();
		assertEquals(View.VISIBLE, TestSupport.findText(TestSupport.dialogView(), "准备中").getVisibility());

		// UIPbar opens its own dialog holding the given text, and cancel closes that same dialog.
		UIPbar pbar = new UIPbar(activity, "加载中");
		pbar.show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(TestSupport.findText(TestSupport.dialogView(), "加载中"));
		pbar.cancel();
		assertFalse(dialog.isShowing());

		// Both constructors are checked, with and without attributes: stopAnim hides the view and
		// startAnim makes it visible again.
		IActivityIndicatorView indicator = new IActivityIndicatorView(activity, Robolectric.buildAttributeSet().build());
		indicator.stopAnim();
		assertEquals(View.GONE, indicator.getVisibility());
		indicator.startAnim();
		assertEquals(View.VISIBLE, indicator.getVisibility());
		IActivityIndicatorView inCode = new IActivityIndicatorView(activity);
		inCode.startAnim();
		inCode.stopAnim();
		assertEquals(View.GONE, inCode.getVisibility());
	}

	private String picked;

	/**
	 * Takes a 1-based month and turns it into Calendar's 0-based month. The time is fixed at
	 * 09:05:30, so each time wheel starts from a known value.
	 */
	private UIDatePicker showPicker(int year, int month, int day) {
		Calendar start = Calendar.getInstance();
		start.set(year, month - 1, day, 9, 5, 30);
		// An anonymous subclass keeps the string the picker passes to getDate when OK is pressed.
		UIDatePicker picker = new UIDatePicker(activity) {
			@Override
			public void getDate(String date) {
				picked = date;
			}
		};
		picker.setInitCalendar(start);
		picker.show();
		return picker;
	}

	private WheelView wheel(int id) {
		return (WheelView) find(id);
	}

	@Test
	public void datePickerReturnsWheelValues() {
		// Confirming the untouched wheels returns the start date and time, but the seconds field
		// reads 00 rather than the calendar's 30.
		showPicker(2024, 3, 7);
		find(R.id.btn_ok).performClick();
		assertEquals("2024-03-07 09:05:00", picked);

		showPicker(2024, 3, 7);
		// Wheel indexes are offsets. The year index is year minus 2008 (2030 gives 22), month and
		// day are 0-based (11 is December, 30 is day 31), and the hour, minute and second indexes
		// equal their values.
		wheel(R.id.year).setCurrentItem(2030 - 2008);
		wheel(R.id.month).setCurrentItem(11);
		wheel(R.id.day).setCurrentItem(30);
		wheel(R.id.hour).setCurrentItem(23);
		wheel(R.id.mins).setCurrentItem(59);
		wheel(R.id.sec).setCurrentItem(8);
		find(R.id.btn_ok).performClick();
		assertEquals("2030-12-31 23:59:08", picked);
		// Confirming also closes the picker's dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Moving from 31 January to February in 2023 clamps the day to 28, the last day of that
		// month.
		showPicker(2023, 1, 31);
		wheel(R.id.month).setCurrentItem(1);
		find(R.id.btn_ok).performClick();
		assertEquals("2023-02-28 09:05:00", picked);
	}

	@Test
	public void datePickerMonthLengthsAndLeapYears() {
		// 2100 is a century year not divisible by 400, so its February has 28 days, while 2000 is
		// divisible by 400 and gets 29.
		showPicker(2100, 2, 1);
		assertEquals(28, wheel(R.id.day).getAdapter().getItemsCount());
		showPicker(2000, 2, 1);
		assertEquals(29, wheel(R.id.day).getAdapter().getItemsCount());
		showPicker(2024, 1, 15);
		WheelView month = wheel(R.id.month);
		WheelView day = wheel(R.id.day);
		// The day wheel's item count is recomputed when the month or year changes: January 2024
		// has 31 days, February 2024 has 29, February 2025 (year index 17) has 28, and April
		// (month index 3) has 30.
		assertEquals(31, day.getAdapter().getItemsCount());
		month.setCurrentItem(1);
		assertEquals(29, day.getAdapter().getItemsCount());
		wheel(R.id.year).setCurrentItem(2025 - 2008);
		assertEquals(28, day.getAdapter().getItemsCount());
		month.setCurrentItem(3);
		assertEquals(30, day.getAdapter().getItemsCount());
	}

	@Test
	public void labelledViewsAndScrollCap() {
		// The label view stays GONE until setLabel gives it text.
		UITextView text = new UITextView(activity);
		assertEquals(View.GONE, text.getLabelView().getVisibility());
		text.setLabel("名称");
		text.setContent("视频");
		assertEquals(View.VISIBLE, text.getLabelView().getVisibility());
		assertEquals("视频", text.getContent());

		UIScrollView scroll = new UIScrollView(activity);
		View tall = new View(activity);
		tall.setMinimumHeight(100000);
		scroll.addView(tall);
		// With an unspecified height, UIScrollView caps its measured height at 55% of the screen
		// height, truncated to an int. Content shorter than that, here 10 px, is measured at its
		// own height.
		scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int screen = activity.getResources().getDisplayMetrics().heightPixels;
		assertEquals((int) (screen * 0.55), scroll.getMeasuredHeight());
		tall.setMinimumHeight(10);
		scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertEquals(10, scroll.getMeasuredHeight());
	}
}
