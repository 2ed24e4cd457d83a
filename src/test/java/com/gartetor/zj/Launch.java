/*
 * Drives one app start-up under Robolectric with native graphics, as a manual tool rather than a
 * test. It builds the splash activity and advances the main looper clock by two seconds so that
 * the splash issues its next start. It then builds the next activity from that same intent. The
 * resulting window is measured and laid out by hand at 480 by 800 pixels. Its visible text is
 * printed by a recursive walk of the view tree, and the same frame is drawn into a bitmap and
 * written as a PNG.
 */
package com.gartetor.zj;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.TestSupport;
import com.gartetor.zj.combine.CombineActivity;
import com.gartetor.zj.startup.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (not part of the test run): launches the app at its launcher activity, lets the splash pass,
 * prints the screen that opens and saves it as target/launch.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		TestSupport.reset();
		IndexActivity splash = Robolectric.buildActivity(IndexActivity.class).setup().get();
		System.out.println("splash: " + ((TextView) splash.findViewById(R.id.text)).getText());
		// Two seconds is past the one second after which StartTest expects the next activity to
		// appear; without this idle, getNextStartedActivity returns null.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		CombineActivity main = Robolectric.buildActivity(CombineActivity.class, next).setup().get();

		View root = main.getWindow().getDecorView();
		// The decor view is never shown on a real display here, so it is measured and laid out by
		// hand; EXACTLY pins it to 480x800 so that it matches the bitmap below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("screen: " + main.getClass().getSimpleName());
		print(root);

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/launch.png");
	}

	/**
	 * Stops at the first view that is not VISIBLE, so nothing inside a hidden or gone group is
	 * printed even if its children are visible; empty TextViews are skipped as well.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
