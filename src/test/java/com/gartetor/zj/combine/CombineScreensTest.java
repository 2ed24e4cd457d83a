/*
 * Drives the Qvod, Baidu, YouKu and Tudou combine screens end to end over cache folders written
 * under Robolectric's external storage directory. Each test writes segment files, usually installs
 * the plugin at filesDir/combine/combine, and opens a screen with open, which waits for the
 * background scan to set the list adapter. It then clicks status cells, the confirm button and
 * dialog buttons. A run's end is awaited by polling the confirm button's text, and a rescan by
 * waiting for dataList to be replaced, because both happen off the test thread. Video content
 * comes from ffmpeg and is cached per codec in CLIPS.
 */
package com.gartetor.zj.combine;

import static com.gartetor.TestSupport.clickDialogItem;
import static com.gartetor.TestSupport.dialogView;
import static com.gartetor.TestSupport.findText;
import static com.gartetor.TestSupport.reset;
import static com.gartetor.TestSupport.startServer;
import static com.gartetor.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.lib.activity.MyFileManager;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.utils.PropertiesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Jobs 3–6 (the four cache combine screens), 8 (cache folder choice), 9 (plugin download), 10 (trial limit) and 13
 * (the done row's menu), driven through the screens' own rows, buttons and dialogs over made-up caches.
 */
@RunWith(RobolectricTestRunner.class)
public class CombineScreensTest {

	/**
	 * Keyed by codec alone; in this class each codec is always paired with the same format.
	 */
	private static final Map<String, byte[]> CLIPS = new HashMap<>();

	/**
	 * Robolectric's external storage root; every cache folder and the zj output folder are
	 * resolved against it.
	 */
	private File sd;

	@Before
	public void setUp() {
		reset();
		sd = Environment.getExternalStorageDirectory();
		// The app is initialised with the name zj before any screen is built, and outputs are
		// expected under sd/zj.
		GartetorApp.init(Robolectric.buildActivity(Activity.class).get(), "zj");
	}

	@Test
	public void eachScreenListsQueuesCombinesAndRescans() throws Exception {
		installPlugin();
		byte[] a = fill('a'), b = fill('b'), c = fill('c');
		// Qvod and Baidu get the same layout: a video folder named after its output, and a sibling
		// folder holding no segments that must not add a row.
		for (String folder : new String[] { "p2pcache/qv", "baidu/video/file/bd" }) {
			// segments 1, 2, 10 are joined in numeric order; other files are no segments
			video(folder, null, "10.flv", c, "2.flv", b, "1.flv", a, "notes.txt", c);
			// new File(folder).getParent() turns p2pcache/qv into p2pcache, so the sibling is
			// p2pcache/none.
			video(new File(folder).getParent() + "/none", null, "notes.txt", a);
		}
		byte[] flv = clip("flv", "flv"), mp4 = clip("mpeg4", "mp4");
		video("youku/offlinedata/yk", "{\"title\":\"My Clip\"}", "1", flv, "2", flv);
		video("youku/offlinedata/none", "{\"title\":\"x\"}");
		video("tudou/offlinedata/td", "{\"vid\":7}", "1", mp4, "2", mp4);
		video("tudou/offlinedata/none", null, "info.txt", mp4);

		// 1 MB each of a, b and c gives 3 MB, matching the 3MB the row shows, and the output must
		// equal those raw segments joined byte for byte.
		byte[] joined = concat(a, b, c);
		combine(QvodCombineActivity.class, "qv.flv", "3MB");
		assertArrayEquals(joined, Files.readAllBytes(new File(sd, "zj/qv.flv").toPath()));
		combine(BaiduCombineActivity.class, "bd.flv", "3MB");
		assertArrayEquals(joined, Files.readAllBytes(new File(sd, "zj/bd.flv").toPath()));
		// Youku: the info title (spaces dropped in the file), ".flv" for segments without one
		combine(YouKuCombineActivity.class, "My Clip.flv", "0MB");
		// Only a length above one segment is checked, not exact bytes; the row shows 0MB because
		// these clips are under one megabyte.
		assertTrue(new File(sd, "zj/MyClip.flv").length() > flv.length);
		// Tudou: info without a title gives the folder name, ".mp4" for segments without one
		combine(TudouCombineActivity.class, "td.mp4", "0MB");
		assertTrue(new File(sd, "zj/td.mp4").length() > mp4.length);
	}

	@Test
	public void queuedRowUnqueuesAndRefreshWaitsForTheRun() throws Exception {
		installPlugin();
		video("p2pcache/qv", null, "1", fill('a'));
		QvodCombineActivity s = open(QvodCombineActivity.class);
		// Row 1 is the status cell; the first click queues the video and the second takes it back
		// off, which empties taskList and hides the bottom bar again.
		TextView status = cell(s, 0, 1);
		status.performClick();
		status.performClick();
		assertTrue(s.taskList.isEmpty());
		assertEquals(View.GONE, s.bottomLayout.getVisibility());
		// Taking the video off the queue restores the size text, here 1MB for the single 1 MB
		// segment.
		assertTrue(status.getText().toString().contains("文件大小:1MB"));

		// The video is queued once more and the run started; while the run is going, the header
		// button must refuse with a dialog instead of acting.
		status.performClick();
		s.confirmBtn.performClick();
		refused(s.headerBtn, "合并任务结束后");
		assertEquals(1, s.taskList.size());
		// The button switching to this label is the signal that the run has ended.
		waitUntil("the run", () -> s.confirmBtn.getText().toString().equals("点击确认合并完成"), 20000);
		// still locked until the done button is pressed
		refused(s.headerBtn, "合并任务结束后");
		refused(s.selectpath, "合并任务结束后");
		// The output is named after the folder with no extension, because its segment "1" has
		// none.
		assertTrue(new File(sd, "zj/qv").isFile());
	}

	@Test
	public void failingPluginRunMarksItsRowAndTheQueueGoesOn() throws Exception {
		installPlugin();
		// Folder a holds text instead of video, so its plugin run fails, while b holds real flv
		// clips.
		byte[] junk = "not a video".getBytes(StandardCharsets.UTF_8), flv = clip("flv", "flv");
		video("youku/offlinedata/a", null, "1", junk, "2", junk);
		video("youku/offlinedata/b", null, "1", flv, "2", flv);
		YouKuCombineActivity s = open(YouKuCombineActivity.class);
		TextView bad = cell(s, 0, 1), good = cell(s, 1, 1);
		bad.performClick();
		good.performClick();
		// The button's label counts the queued tasks, so two clicks give 2.
		assertEquals("执行合并任务(2个)", s.confirmBtn.getText().toString());
		s.confirmBtn.performClick();
		waitUntil("the run", () -> s.confirmBtn.getText().toString().equals("点击确认合并完成"), 30000);
		assertTrue(bad.getText().toString().contains("合并失败"));
		// The failed task leaves no output file, and the queue still goes on to b.
		assertFalse(new File(sd, "zj/a.flv").exists());
		assertTrue(good.getText().toString().contains("已合并完成,点击操作"));
		assertTrue(new File(sd, "zj/b.flv").length() > 0);
	}

	@Test
	public void chosenCacheFolderIsSavedPerTypeAndRescanned() throws Exception {
		// An empty p2pcache makes the default Qvod folder scan to zero rows, so any row seen after
		// the folder change can only come from the chosen folder.
		new File(sd, "p2pcache").mkdirs();
		video("mine/vid", null, "1.ts", fill('a'));
		QvodCombineActivity s = open(QvodCombineActivity.class);
		assertEquals(0, s.listView.getAdapter().getCount());

		s.selectpath.performClick();
		// The folder button starts MyFileManager for a result; the test builds that activity from
		// the same intent and feeds its result back by hand.
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		MyFileManager fm = Robolectric.buildActivity(MyFileManager.class, pick).setup().get();
		// Clicking parentFolderGartetor must move up from p2pcache to the SD root, where the mine
		// row is then listed.
		clickRow(fm, "parentFolderGartetor");
		clickRow(fm, "mine");
		fm.findViewById(com.gartetor.lib.R.id.buttonConfirm).performClick();
		shadowOf(s).receiveResult(pick, shadowOf(fm).getResultCode(), shadowOf(fm).getResultIntent());

		String mine = new File(sd, "mine").getPath();
		assertEquals(mine, s.currentpath.getText().toString());
		waitUntil("the rescan", () -> s.listView.getAdapter().getCount() == 1, 10000);
		// The row title is expected as 1.vid.ts: the index, the folder name and the first
		// segment's extension.
		assertTrue(cell(s, 0, 0).getText().toString().contains("1.vid.ts"));
		// kept for the Qvod screen only
		assertEquals(mine, open(QvodCombineActivity.class).currentpath.getText().toString());
		assertEquals(new File(sd, "baidu/video/file").getPath(),
				open(BaiduCombineActivity.class).currentpath.getText().toString());
	}

	@Test
	public void missingPluginIsDownloadedThenCombines() throws Exception {
		// No plugin is installed here; startServer runs instead, so the plugin has to arrive
		// through the download dialog.
		startServer();
		byte[] mp4 = clip("mpeg4", "mp4");
		video("tudou/offlinedata/td", null, "1.mp4", mp4, "2.mp4", mp4);
		TudouCombineActivity s = open(TudouCombineActivity.class);
		cell(s, 0, 1).performClick();
		s.confirmBtn.performClick();
		assertNotNull(findText(dialogView(), "需要下载插件"));
		ok("下载");
		File plugin = new File(s.getFilesDir(), "combine/combine");
		// The download runs in the background, so the test polls until the file exists and is
		// executable before pressing confirm again.
		waitUntil("the plugin", () -> plugin.isFile() && plugin.canExecute(), 30000);

		// The first confirm only offered the download, so the row is still queued and this second
		// confirm starts the run.
		s.confirmBtn.performClick();
		waitUntil("the run", () -> s.confirmBtn.getText().toString().equals("点击确认合并完成"), 30000);
		assertTrue(new File(sd, "zj/td.mp4").length() > 0);
	}

	@Test
	public void spentTrialCountRefusesTheRun() throws Exception {
		installPlugin();
		video("p2pcache/qv", null, "1", fill('a'));
		// A count of -1 in the app prefs leaves no runs; two refusals in a row show that the first
		// refusal leaves the limit in place.
		GartetorApp.appPrefs().putInt("count", -1);
		QvodCombineActivity s = open(QvodCombineActivity.class);
		cell(s, 0, 1).performClick();
		refused(s.confirmBtn, "合并次数已达上限");
		refused(s.confirmBtn, "合并次数已达上限");
		// the count kept on the SD card refuses as well
		GartetorApp.appPrefs().putInt("count", 3);
		File extend = new File(sd, "Android/SYSTEM_SAVE_INI.dat");
		extend.getParentFile().mkdirs();
		Files.write(extend.toPath(), "-1".getBytes(StandardCharsets.UTF_8));
		refused(s.confirmBtn, "合并次数已达上限");
		// None of the three refusals may start a run or write an output.
		assertFalse(s.isRunning);
		assertFalse(new File(sd, "zj/qv").exists());
	}

	@Test
	public void doneRowMenuPlaysAndDeletesTheSegments() throws Exception {
		installPlugin();
		// With a hyphen in the folder name, the output is expected as q-v.mp4, with the name kept
		// unchanged.
		File folder = video("p2pcache/q-v", null, "1.mp4", fill('a'));
		BaseCombineActivity s = combine(QvodCombineActivity.class, "q-v.mp4", "1MB");
		String out = new File(sd, "zj/q-v.mp4").getPath();

		// re-combine queues the done row; taking it off the queue shows it done again
		TextView status = cell(s, 0, 1);
		status.performClick();
		// clickDialogItem picks an entry from the menu the done row opens; this entry puts the row
		// back on the queue.
		clickDialogItem("重新合并此视频");
		assertTrue(status.getText().toString().contains("已加入合并任务"));
		status.performClick();
		assertTrue(status.getText().toString().contains("已合并完成,点击操作"));
		assertTrue(s.taskList.isEmpty());

		cell(s, 0, 1).performClick();
		clickDialogItem("播放此视频");
		Intent play = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/*", play.getType());
		assertEquals(out, play.getData().toString());
		// Baidu player switched on but not installed: its download page opens
		s.zjprefs.putString("baiduPlay", "开启");
		cell(s, 0, 1).performClick();
		clickDialogItem("播放此视频");
		assertEquals(PropertiesUtils.getProperty("app.baidu.player.url"),
				shadowOf(s).getNextStartedActivity().getData().toString());

		cell(s, 0, 1).performClick();
		clickDialogItem("删除原分段视频");
		// Choosing the menu entry alone leaves the segment folder in place; only the 删除 button of
		// the confirm dialog deletes it.
		assertTrue(folder.exists());
		// The current list is captured so that the wait below can detect the rescan by a change of
		// reference.
		List<?> scanned = s.dataList;
		ok("删除");
		assertFalse(folder.exists());
		waitUntil("the rescan", () -> s.dataList != scanned, 10000);
		assertEquals(0, s.listView.getAdapter().getCount());
		// The combined file lives outside the segment folder, so it survives, while the rescan
		// finds no rows.
		assertTrue(new File(out).isFile());
	}

	/** Opens the screen, checks its one video row, queues it, runs the queue and confirms; returns the screen. */
	private BaseCombineActivity combine(Class<? extends BaseCombineActivity> type, String name, String size) {
		BaseCombineActivity s = open(type);
		// Exactly one video row is expected, so the sibling folders written by the tests must scan
		// to nothing.
		assertEquals(1, s.listView.getAdapter().getCount());
		// The title is the 1-based index, a dot, then the output name.
		assertTrue(cell(s, 0, 0).getText().toString().contains("1." + name));
		TextView status = cell(s, 0, 1);
		assertTrue(status.getText().toString().contains("文件大小:" + size));
		status.performClick();
		assertTrue(status.getText().toString().contains("已加入合并任务"));
		assertEquals(View.VISIBLE, s.bottomLayout.getVisibility());
		assertEquals("执行合并任务(1个)", s.confirmBtn.getText().toString());
		s.confirmBtn.performClick();
		// After the end label appears, the next confirm press acknowledges it and starts a rescan
		// that replaces dataList.
		waitUntil("the run", () -> s.confirmBtn.getText().toString().equals("点击确认合并完成"), 30000);
		assertTrue(status.getText().toString().contains("已合并完成,点击操作"));
		List<?> scanned = s.dataList;
		s.confirmBtn.performClick();
		waitUntil("the rescan", () -> s.dataList != scanned, 10000);
		// Once acknowledged, the screen is idle with its bar hidden, and the rescanned row still
		// shows as done.
		assertFalse(s.isRunning);
		assertEquals(View.GONE, s.bottomLayout.getVisibility());
		assertTrue(cell(s, 0, 1).getText().toString().contains("已合并完成,点击操作"));
		return s;
	}

	private <T extends BaseCombineActivity> T open(Class<T> type) {
		T s = Robolectric.buildActivity(type).setup().get();
		// The scan runs off the main thread and a null adapter means it has not finished yet.
		waitUntil("the scan", () -> s.listView.getAdapter() != null, 10000);
		return s;
	}

	/** Cell row (0 title, 1 status) of a video's item, as the screen's adapter builds it. */
	private static TextView cell(BaseCombineActivity s, int video, int row) {
		// Asks the adapter for the item's view with no recycled view and looks inside its child
		// with the id view.
		ViewGroup group = s.listView.getAdapter().getView(video, null, s.listView).findViewById(com.gartetor.lib.R.id.view);
		// Only VISIBLE TextView children are counted, so row 1 is the second visible text whatever
		// hidden views sit in between.
		for (int i = 0, n = -1; i < group.getChildCount(); i++)
			if (group.getChildAt(i) instanceof TextView && group.getChildAt(i).getVisibility() == View.VISIBLE && ++n == row)
				return (TextView) group.getChildAt(i);
		throw new AssertionError("no cell " + row);
	}

	/** Clicks the view and expects a new dialog saying so. */
	private static void refused(View view, String text) {
		// Comparing the latest dialog before and after the click proves the click opened a new
		// dialog, rather than an older one happening to hold the text.
		Dialog before = ShadowDialog.getLatestDialog();
		view.performClick();
		assertNotSame(before, ShadowDialog.getLatestDialog());
		assertNotNull(findText(dialogView(), text));
	}

	/** Clicks the newest dialog's positive button, which must read text. */
	private static void ok(String text) {
		Button button = dialogView().findViewById(com.gartetor.lib.R.id.btn_ok);
		assertEquals(text, button.getText().toString());
		button.performClick();
		// Idling the main looper runs whatever the click posted before the test checks the
		// results.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void clickRow(MyFileManager fm, String name) {
		ListView list = fm.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (name.equals(list.getAdapter().getItem(i))) {
				// Clicks through the list's item listener the way a tap would, after matching the
				// row's name against getItem.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		throw new AssertionError("no row " + name);
	}

	/** Test setup: the plugin where DownCombineZip would unpack it. */
	private static void installPlugin() throws Exception {
		// This is the same path the download test waits on, so the screens find the plugin as if
		// it had been downloaded.
		File plugin = new File(RuntimeEnvironment.getApplication().getFilesDir(), "combine/combine");
		plugin.getParentFile().mkdirs();
		Files.copy(new File("stubs/plugin/combine").toPath(), plugin.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The download test also waits for canExecute before a run, so the copied plugin is made
		// executable too.
		plugin.setExecutable(true);
	}

	/** A cache sub-folder under the SD card: its info text (or null), then file names and contents. */
	private File video(String dir, String info, Object... files) throws Exception {
		File folder = new File(sd, dir);
		folder.mkdirs();
		if (info != null)
			Files.write(new File(folder, "info").toPath(), info.getBytes(StandardCharsets.UTF_8));
		// The files arguments alternate name and content, so an odd count would throw.
		for (int i = 0; i < files.length; i += 2)
			Files.write(new File(folder, (String) files[i]).toPath(), (byte[]) files[i + 1]);
		return folder;
	}

	/** A one-second video made once with ffmpeg. */
	private static synchronized byte[] clip(String codec, String format) throws Exception {
		// Synchronized, with a static cache, so that each codec is encoded by ffmpeg at most once
		// per test JVM, across tests.
		if (!CLIPS.containsKey(codec)) {
			File out = File.createTempFile("clip", "." + format);
			Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
					"testsrc=duration=1:size=32x24:rate=5", "-c:v", codec, "-f", format, out.getPath()).inheritIO().start();
			// A nonzero ffmpeg exit fails the test here rather than later with a missing clip.
			assertEquals(0, p.waitFor());
			CLIPS.put(codec, Files.readAllBytes(out.toPath()));
			out.delete();
		}
		return CLIPS.get(codec);
	}

	private static byte[] fill(char c) {
		// 1 << 20 is 1,048,576 bytes, exactly 1 MB, so three fills make the 3MB the rows show.
		byte[] bytes = new byte[1 << 20];
		Arrays.fill(bytes, (byte) c);
		return bytes;
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts)
			out.write(part, 0, part.length);
		return out.toByteArray();
	}
}
