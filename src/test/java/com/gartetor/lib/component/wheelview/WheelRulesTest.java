/*
 * Exercises WheelView directly: how setCurrentItem treats out-of-range indexes with and without
 * cyclic mode, which changes reach a changing listener, and how a synthetic vertical drag moves
 * the selection. The drag helper feeds a whole touch sequence into onTouchEvent. It then advances
 * the main looper and calls computeScroll, so the wheel settles on a whole item before its index
 * is read.
 */
package com.gartetor.lib.component.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules the date picker rests on: a wheel wraps only when cyclic and reports (old, new) on every change. */
@RunWith(RobolectricTestRunner.class)
public class WheelRulesTest {

	@Test
	public void wrapsWhenCyclicAndReportsOldAndNew() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity);
		List<String> changes = new ArrayList<>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
		// The format string pads values to two digits, so item 5 reads 05.
		wheel.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		assertEquals("05", wheel.getAdapter().getItem(5));

		// Not cyclic: 60 and -1 fall outside 0..59 and are ignored, leaving 59, so only the first
		// move produces an event.
		wheel.setCurrentItem(59);
		wheel.setCurrentItem(60);
		wheel.setCurrentItem(-1);
		assertEquals(59, wheel.getCurrentItem());

		// Cyclic: 60 wraps to 0 and -1 wraps to 59, and each of these is reported. Setting 59
		// again while already at 59 adds no event.
		wheel.setCyclic(true);
		wheel.setCurrentItem(60);
		assertEquals(0, wheel.getCurrentItem());
		wheel.setCurrentItem(-1);
		assertEquals(59, wheel.getCurrentItem());
		wheel.setCurrentItem(59);
		assertEquals(List.of("0>59", "59>0", "0>59"), changes);
	}

	@Test
	public void dragMovesItemsAndStopsAtTheEnd() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity);
		wheel.setAdapter(new NumericWheelAdapter(1, 12));
		wheel.setCurrentItem(8);
		// The distance per item used by the drags, 1.5 times the wheel's text size.
		int step = wheel.TEXT_SIZE * 3 / 2;
		// Dragging up by 2.25 items from index 8 settles on the nearest item, 10.
		drag(wheel, 500, 500 - 2 * step - step / 4);
		assertEquals(10, wheel.getCurrentItem());
		// Six items up from 10 would pass the last index, 11, of the twelve-item non-cyclic wheel,
		// so the wheel stops there.
		drag(wheel, 500, 500 - 6 * step);
		assertEquals(11, wheel.getCurrentItem());
		wheel.setCyclic(true);
		// Once cyclic, 2.25 items up from 11 wraps past the end: 11 + 2 = 13, and 13 modulo 12
		// gives 1.
		drag(wheel, 500, 500 - 2 * step - step / 4);
		assertEquals(1, wheel.getCurrentItem());
	}

	private void drag(WheelView wheel, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		// Sends ACTION_DOWN, then ten moves stepping evenly from fromY to toY 100 ms apart, then
		// ACTION_UP at the end point.
		wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++)
			wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
		wheel.onTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 50, toY, 0));
		// lets the wheel settle on an item, as its drawing would
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Called by hand because the wheel is never attached to a window or drawn in these tests.
		wheel.computeScroll();
	}
}
