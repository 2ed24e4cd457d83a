/*
 * Robolectric tests for MyFileManager, opened on a temporary tree through the "xpath", "flag" and
 * "action" extras. Helpers read each row's label from the adapter's R.id.text view and click rows
 * by label, so the assertions compare exactly the names the screen lists. The tests cover browsing
 * with confirm and back navigation, returning or playing a chosen file, and deleting a folder tree
 * from the context menu.
 */
package com.gartetor.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.TestSupport;
import com.gartetor.lib.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFileManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// The tree is a_dir, b_dir/inner/c.txt and z.mp4 under root; b_dir is created first, yet
		// the listing must show a_dir, b_dir and then z.mp4 after the parent row.
		root = tmp.newFolder("root");
		new File(root, "b_dir/inner").mkdirs();
		new File(root, "a_dir").mkdirs();
		new File(root, "z.mp4").createNewFile();
		new File(root, "b_dir/inner/c.txt").createNewFile();
	}

	private MyFileManager open(String action) {
		Intent intent = new Intent().putExtra("xpath", root.getPath()).putExtra("flag", "F")
				.putExtra("action", action);
		return Robolectric.buildActivity(MyFileManager.class, intent).setup().get();
	}

	private static List<String> rows(MyFileManager fm) {
		ListView list = fm.getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString());
		return rows;
	}

	private static void click(MyFileManager fm, String row) {
		ListView list = fm.getListView();
		int i = rows(fm).indexOf(row);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	private static String shownPath(MyFileManager fm) {
		return ((TextView) fm.findViewById(R.id.mPath)).getText().toString();
	}

	@Test
	public void browseConfirmFolderAndWalkBack() {
		MyFileManager fm = open(null);
		// The parent row comes first even at the starting folder.
		assertEquals(List.of("返回上一级", "a_dir", "b_dir", "z.mp4"), rows(fm));
		click(fm, "b_dir");
		// Only inner is listed, because c.txt lies one level deeper.
		assertEquals(List.of("返回上一级", "inner"), rows(fm));
		// Back goes up one level, which shows as the path label returning to root.
		fm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(root.getPath(), shownPath(fm));
		click(fm, "b_dir");
		click(fm, "返回上一级");
		assertEquals(root.getPath(), shownPath(fm));
		click(fm, "a_dir");
		// Confirm returns the folder that is open: result code 2, its path and the echoed flag,
		// and then the screen finishes.
		fm.findViewById(R.id.buttonConfirm).performClick();
		assertEquals(2, shadowOf(fm).getResultCode());
		Intent result = shadowOf(fm).getResultIntent();
		assertEquals(new File(root, "a_dir").getPath(), result.getStringExtra("file"));
		assertEquals("F", result.getStringExtra("flag"));
		assertTrue(fm.isFinishing());
	}

	@Test
	public void chooseFileAndPlayFile() {
		MyFileManager fm = open("choosefile");
		// With "choosefile", a file tap returns the file's absolute path at once.
		click(fm, "z.mp4");
		assertEquals(2, shadowOf(fm).getResultCode());
		assertEquals(new File(root, "z.mp4").getAbsolutePath(), shadowOf(fm).getResultIntent().getStringExtra("file"));

		fm = open("play");
		click(fm, "z.mp4");
		Intent play = shadowOf(fm).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertFalse(fm.isFinishing());
	}

	@Test
	public void longPressMenuDeletesFolderTree() {
		final MyFileManager fm = open("view");
		int i = rows(fm).indexOf("b_dir");
		View row = fm.getListView().getAdapter().getView(i, null, fm.getListView());
		final AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(row, i, i);
		// Item 273 with getMenuInfo overridden to carry the b_dir row's position; the handler must
		// delete that row's folder.
		fm.onContextItemSelected(new RoboMenuItem(273) {
			@Override
			public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		});
		// The whole tree must be gone, inner and c.txt included, and the list refreshed without
		// it.
		assertFalse(new File(root, "b_dir").exists());
		assertEquals(List.of("返回上一级", "a_dir", "z.mp4"), rows(fm));
	}
}
