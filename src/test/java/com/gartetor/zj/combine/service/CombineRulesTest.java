/*
 * Checks the rules beneath the screens by calling the scanner classes and CombineFilesVideo
 * directly under a plain Activity. The first test builds a cache tree in a temporary folder. It
 * then checks the names, segment order, total length and size text that the four scanners' run
 * methods return. The second test starts a two-task run with a shell-script plugin that never
 * exits and then finishes the activity. It checks that the run stops, the plugin process dies, and
 * neither task leaves output.
 */
package com.gartetor.zj.combine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.gartetor.TestSupport;
import com.gartetor.zj.combine.model.CombineModel;
import com.gartetor.zj.combine.model.CombineTaskModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the combine jobs rest on: the cache layout the scanners read, a failing plugin run, a stopped run. */
@RunWith(RobolectricTestRunner.class)
public class CombineRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		TestSupport.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private File file(String path, String text) throws Exception {
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
		return file;
	}

	private void plugin(File source) throws Exception {
		File target = new File(activity.getFilesDir(), "combine/combine");
		target.getParentFile().mkdirs();
		// Files.copy without REPLACE_EXISTING throws if a plugin is already there, so each test
		// can install one only once.
		Files.copy(source.toPath(), target.toPath());
		assertTrue(target.setExecutable(true));
	}

	private String clip(String path) throws Exception {
		File out = new File(tmp.getRoot(), path);
		out.getParentFile().mkdirs();
		Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=1:size=32x24:rate=5", "-c:v", "mpeg4", "-f", "mp4", out.getPath()).inheritIO().start();
		assertEquals(0, p.waitFor());
		return out.getPath();
	}

	private CombineTaskModel task(String saveFile, String... segs) {
		CombineModel model = new CombineModel();
		model.setSegVideoList(new ArrayList<>(Arrays.asList(segs)));
		// Each task gets its own throwaway TextView, which the run writes that task's status to.
		return new CombineTaskModel(model, new TextView(activity), saveFile);
	}

	@Test
	public void scannersReadTheCacheLayout() throws Exception {
		// 10.flv is created empty and then grown to 2 MB with setLength, so the size logic sees a
		// large file without any bytes being written.
		String v1 = file("cache/v1/10.flv", "").getParent();
		try (RandomAccessFile big = new RandomAccessFile(v1 + "/10.flv", "rw")) {
			big.setLength(2 * 1024 * 1024);
		}
		file("cache/v1/2.flv", "22");
		file("cache/v1/1.flv", "1");
		file("cache/v1/notes.txt", "not a segment");
		file("cache/v1/info", "{\"title\":\"片名\"}");
		file("cache/v2/1", "a");
		file("cache/v2/info", "{\"vid\":\"x\"}");
		file("cache/empty/info", "{\"title\":\"none\"}");
		// The empty folder has an info file, but its only file name has no digits, so no scanner
		// counts it as a video.
		file("cache/empty/a.flv", "no digits");
		String cache = tmp.getRoot() + "/cache";

		List<CombineModel> qvod = ScanQvodVideo.run(cache);
		assertEquals(2, qvod.size());
		CombineModel first = qvod.get(0);
		assertEquals("v1.flv", first.getFileName());
		assertEquals(v1, first.getFilePath());
		// Segments sort by number as 1, 2, 10, not by text, which would put 10 before 2.
		assertEquals(Arrays.asList(v1 + "/1.flv", v1 + "/2.flv", v1 + "/10.flv"), first.getSegVideoList());
		// 2,097,152 bytes plus 2 from 2.flv and 1 from 1.flv gives 2,097,155; notes.txt and info
		// are left out.
		assertEquals(2 * 1024 * 1024 + 3, first.getFileLength());
		// 2,097,155 bytes shows as 2MB, in whole megabytes.
		assertEquals("2MB", first.getFileSize());
		// The only segment of v2, named 1, has no extension, so the Qvod name gets none either.
		assertEquals("v2", qvod.get(1).getFileName());
		assertEquals("v1.flv", ScanBaiduVideo.run(cache).get(0).getFileName());
		List<CombineModel> youku = ScanYouKuVideo.run(cache);
		// The YouKu scan takes the info title; the info of v2 has a vid but no title, so the name
		// falls back to the folder name plus .flv.
		assertEquals("片名.flv", youku.get(0).getFileName());
		assertEquals("v2.flv", youku.get(1).getFileName());
		List<CombineModel> tudou = ScanTudouVideo.run(cache);
		assertEquals(2, tudou.size());
		// The Tudou scan gives v2 the .mp4 extension when its segment has none.
		assertEquals("v2.mp4", tudou.get(1).getFileName());
	}

	@Test
	public void finishingTheScreenStopsTheRun() throws Exception {
		File pidFile = new File(tmp.getRoot(), "pid");
		plugin(file("slow", "#!/bin/sh\n: > \"$1\"\necho $$ > " + pidFile + "\nexec sleep 60\n"));
		String out = tmp.getRoot() + "/save";
		CombineTaskModel first = task(out + "/a.mp4", clip("a.mp4")), second = task(out + "/b.mp4", clip("b.mp4"));
		Button button = new Button(activity);
		// execute starts the run in the background, and the button's text is its end marker.
		new CombineFilesVideo(activity, Arrays.asList(first, second), button).execute();
		TestSupport.waitUntil("the plugin", () -> pidFile.length() > 0, 10000);
		long pid = Long.parseLong(Files.readString(pidFile.toPath()).trim());
		// The script sleeps 60 seconds, so the plugin can only end within the 10-second wait if
		// finishing the activity stops it.
		activity.finish();
		TestSupport.waitUntil("the run to stop", () -> button.getText().toString().equals("点击确认合并完成"), 10000);
		TestSupport.waitUntil("the plugin to end", () -> !ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false), 10000);
		assertFalse(first.getTextView().getText().toString().contains("已合并完成"));
		// The second task never starts, so its TextView keeps its initial empty text.
		assertEquals("", second.getTextView().getText().toString());
		assertFalse(new File(out, "a.mp4").exists());
		// Neither the a.mp4 the script created nor b.mp4 may be left in the save folder.
		assertFalse(new File(out, "b.mp4").exists());
	}
}
