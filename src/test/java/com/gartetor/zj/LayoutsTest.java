/*
 * Checks that every layout id in both the app's and the library's R.layout classes, where the
 * resources can name it, maps back to an entry of the same name and inflates into a throwaway
 * FrameLayout. It also checks that the set of names that resolved equals the set of file names in
 * src/main/res/layout.
 */
package com.gartetor.zj;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.gartetor.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

/** Every layout the R classes name and the resource package holds resolves to its own file and inflates. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyNamedLayoutInflates() throws Exception {
		Activity activity = TestSupport.appActivity();
		LayoutInflater inflater = LayoutInflater.from(activity);
		Set<String> inflated = new TreeSet<>();
		for (Class<?> layouts : new Class<?>[] { R.layout.class, com.gartetor.lib.R.layout.class }) {
			for (Field field : layouts.getFields()) {
				int id = field.getInt(null);
				String name;
				try {
					name = activity.getResources().getResourceEntryName(id);
				} catch (Resources.NotFoundException absent) {
					continue;
				}
				assertEquals("id of R.layout." + field.getName(), field.getName(), name);
				inflater.inflate(id, new FrameLayout(activity), true);
				inflated.add(name);
			}
		}
		Set<String> files = new TreeSet<>();
		for (String file : new File("src/main/res/layout").list())
			files.add(file.replace(".xml", ""));
		// Both sets are sorted and compared whole, so a layout file with no resolving id fails,
		// and so does a resolved name with no file in this folder; library layouts that resolve
		// must therefore also have a file here by that name.
		assertEquals(files, inflated);
	}
}
