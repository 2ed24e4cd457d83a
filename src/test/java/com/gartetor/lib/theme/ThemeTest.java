/*
 * Checks that ThemeUtils applies styles read from a theme folder on disk, chosen through the
 * app_theme preference. Each case writes style.xml for the dialogWindowAnim style, plus any
 * drawable or colour files it refers to, under that folder. It then applies the style to a new
 * TextView or to the activity window and inspects the result. Item values are paths relative to
 * the theme folder, such as drawable/bg.png or color/text.xml.
 */
package com.gartetor.lib.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.gartetor.TestSupport;
import com.gartetor.lib.R;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.utils.IOUtils;
import com.gartetor.lib.utils.SystemUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = TestSupport.appActivity();
	}

	/** Writes theme/<name>/style/style.xml with the given items for style "dialogWindowAnim". */
	private File theme(String name, String items) throws Exception {
		// Deleting the folder first keeps files from an earlier write of the same theme out of
		// this case, and the preference then names the folder to use.
		File dir = new File(SystemUtils.getAppThemePath(activity), name);
		IOUtils.deleteFiles(dir.getPath());
		IOUtils.write(dir + "/style/style.xml", "<resources><style name=\"dialogWindowAnim\">" + items
				+ "</style></resources>", "UTF-8");
		GartetorApp.appPrefs().putString("app_theme", name);
		return dir;
	}

	@Test
	public void themeFolderStylesViewAndWindow() throws Exception {
		File dir = theme("blue", "<item name=\"android:background\">drawable/bg.png</item>"
				+ "<item name=\"android:textColor\">#FF0000</item>");
		new File(dir, "drawable").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "drawable/bg.png"))) {
			// A real 3×2 PNG, so the width check shows this file was the one decoded into the
			// background.
			Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		TextView view = new TextView(activity);
		ThemeUtils.setViewStyle(activity, GartetorApp.appPrefs(), view, R.style.dialogWindowAnim);
		assertTrue(view.getBackground() instanceof BitmapDrawable);
		assertEquals(3, ((BitmapDrawable) view.getBackground()).getBitmap().getWidth());
		assertEquals(Color.RED, view.getCurrentTextColor());

		// windowBackground applies to the activity window, and is read back from the decor view as
		// the shape's GradientDrawable.
		dir = theme("green", "<item name=\"android:windowBackground\">drawable/win.xml</item>");
		IOUtils.write(dir + "/drawable/win.xml", "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\">"
				+ "<solid android:color=\"#00FF00\"/></shape>", "UTF-8");
		ThemeUtils.setWindowStyle(activity, GartetorApp.appPrefs(), R.style.dialogWindowAnim);
		GradientDrawable background = (GradientDrawable) activity.getWindow().getDecorView().getBackground();
		assertEquals(Color.GREEN, background.getColor().getDefaultColor());

		// a color selector with a system color and an item without a color; a shape with a resource color
		dir = theme("red", "<item name=\"android:textColor\">color/text.xml</item>"
				+ "<item name=\"android:background\">drawable/ref.xml</item>");
		IOUtils.write(dir + "/color/text.xml", "<selector xmlns:android=\"http://schemas.android.com/apk/res/android\">"
				+ "<item android:state_pressed=\"true\" android:color=\"@android:color/black\"/><item/></selector>", "UTF-8");
		IOUtils.write(dir + "/drawable/ref.xml", "<shape xmlns:android=\"http://schemas.android.com/apk/res/android\">"
				+ "<solid android:color=\"@color/bg\"/></shape>", "UTF-8");
		view = new TextView(activity);
		ThemeUtils.setViewStyle(activity, GartetorApp.appPrefs(), view, R.style.dialogWindowAnim);
		// The pressed state resolves to @android:color/black, and the item without a colour leaves
		// the default at R.color.white.
		assertEquals(Color.BLACK, view.getTextColors().getColorForState(new int[] { android.R.attr.state_pressed }, 0));
		assertEquals(activity.getResources().getColor(R.color.white), view.getTextColors().getDefaultColor());
		// The shape whose solid colour is a @color/bg reference still becomes a GradientDrawable
		// background.
		assertTrue(view.getBackground() instanceof GradientDrawable);
	}
}
