/*
 * Tests CustomCombineActivity, where files are added one at a time through a file-manager result
 * instead of being scanned. Files are fed in by faking the result that the add button's request
 * expects, with result code 2 and a file extra. The header button then starts the join, and the
 * currentpath view serves as the status line. One test joins real ffmpeg clips and measures the
 * output with ffprobe. The other installs a shell script as a plugin that never exits, to check
 * that back asks first and that stopping kills the process and removes its output.
 */
package com.gartetor.zj.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.TestSupport;
import com.gartetor.lib.activity.MyFileManager;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.zj.R;
import com.gartetor.zj.startup.AppConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Job 7: the custom combine screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomCombineTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CustomCombineActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		ActivityController<CustomCombineActivity> controller = Robolectric.buildActivity(CustomCombineActivity.class);
		// The controller's activity is passed to init before setup, so the app is initialised
		// before onCreate runs.
		GartetorApp.init(controller.get(), "zj");
		activity = controller.setup().get();
	}

	/** Installs the given file as the plugin getFilesDir()/combine/combine. */
	private void plugin(File source) throws Exception {
		File target = new File(activity.getFilesDir(), "combine/combine");
		target.getParentFile().mkdirs();
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Fails the test at once if the plugin cannot be made executable.
		assertTrue(target.setExecutable(true));
	}

	private File clip(String name) throws Exception {
		File out = new File(tmp.getRoot(), name);
		Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=1:size=32x24:rate=5", "-c:v", "mpeg4", "-f", "mp4", out.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return out;
	}

	/** Presses "添加" and answers the file manager with the file. */
	private void add(File file) {
		activity.findViewById(R.id.selectFolder).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MyFileManager.class.getName(), request.getComponent().getClassName());
		// 2 is the result code this screen is expected to accept from the file manager, with the
		// chosen path under the file extra.
		shadowOf(activity).receiveResult(request, 2, new Intent().putExtra("file", file.getAbsolutePath()));
	}

	private View row(int index) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The index is checked against the adapter count first, so a missing row fails as an
		// assertion instead of an adapter error.
		assertTrue(index < list.getAdapter().getCount());
		return list.getAdapter().getView(index, null, list);
	}

	private static void dialogOk(String text) {
		Button ok = (Button) TestSupport.dialogView().findViewById(com.gartetor.lib.R.id.btn_ok);
		assertEquals(text, ok.getText().toString());
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void joinsAddedFilesUnderTheFirstName() throws Exception {
		plugin(new File("stubs/plugin/combine"));
		File a = clip("a.mp4"), b = clip("b.mp4"), c = clip("c.mp4");
		add(a);
		add(b);
		add(c);
		// Clicking the size text of row 1, which is b, opens a remove dialog; after 移除 the rows
		// are renumbered, so c becomes 2.
		TestSupport.findText(row(1), "文件大小").performClick();
		dialogOk("移除");
		assertNotNull(TestSupport.findText(row(0), "1.a.mp4"));
		assertNotNull(TestSupport.findText(row(1), "2.c.mp4"));
		assertEquals(2, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());

		// The output takes the first file's name, giving a.mp4 in sd/zj.
		activity.findViewById(R.id.headerBtn).performClick();
		TextView state = (TextView) activity.findViewById(R.id.currentpath);
		File out = new File(Environment.getExternalStorageDirectory(), "zj/a.mp4");
		TestSupport.waitUntil("the join", () -> state.getText().toString().startsWith("合并完成"), 20000);
		assertFalse(AppConstants.isRunning);
		Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
				"csv=p=0", out.getPath()).start();
		String duration = new String(probe.getInputStream().readAllBytes()).trim();
		assertEquals(0, probe.waitFor());
		// Two one-second clips should join to about 2.0 seconds, and 0.3 is the allowed error.
		assertEquals(2.0, Double.parseDouble(duration), 0.3);
	}

	@Test
	public void backWhileRunningAsksAndStops() throws Exception {
		// A plugin that never finishes on its own: writes its output, notes its pid and waits.
		File pidFile = new File(tmp.getRoot(), "pid");
		File slow = tmp.newFile("slow");
		// The script truncates its first argument to create the output and writes its own pid;
		// exec keeps that same pid for sleep 60, so the pid file names the process to watch.
		Files.writeString(slow.toPath(), "#!/bin/sh\n: > \"$1\"\necho $$ > " + pidFile + "\nexec sleep 60\n");
		plugin(slow);
		add(clip("a.mp4"));
		activity.findViewById(R.id.headerBtn).performClick();
		assertTrue(AppConstants.isRunning);
		TestSupport.waitUntil("the plugin", () -> pidFile.length() > 0, 10000);
		long pid = Long.parseLong(Files.readString(pidFile.toPath()).trim());
		File out = new File(Environment.getExternalStorageDirectory(), "zj/a.mp4");
		// The output exists only because the script created it; the test later checks that
		// stopping removes it.
		assertTrue(out.exists());

		// Back arrives here through onKeyUp; while a run is going, it must keep the activity open
		// and ask first.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		assertNotNull(TestSupport.findText(TestSupport.dialogView(), "返回将终止合并"));
		dialogOk("终止");
		// Confirming 终止 clears the running flag and finishes the screen at once, while the process
		// death and the file removal come later and are polled.
		assertFalse(AppConstants.isRunning);
		assertTrue(activity.isFinishing());
		TestSupport.waitUntil("the plugin to end and its output to go",
				() -> !ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false) && !out.exists(), 10000);
	}
}
