/*
 * Robolectric tests for the settings activity, driven through the cells of its two-section list.
 * setUp grants the phone-state permission, sets a device IMEI and initialises the app with the
 * built but not yet created activity, then runs the lifecycle so each test starts from the rows'
 * default text. cell finds a cell by its text in a section's view, failing when absent; choose and
 * prefs build on it to click a path row, answer the file manager and check the stored preference
 * and the row.
 */
package com.gartetor.zj.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.gartetor.TestSupport;
import com.gartetor.lib.activity.MyFileManager;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.zj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static final String IMEI = "867530912345678";

	private SettingsActivity activity;

	@Before
	public void setUp() {
		TestSupport.reset();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The device id set here is what the IMEI row must show and what a click on that row
		// copies to the clipboard.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class);
		// init receives the activity before setup(), which drives onCreate through onResume, so
		// the app is initialised before the screen builds its list.
		GartetorApp.init(controller.get(), "zj");
		activity = controller.setup().get();
	}

	/** The cell of the given section that shows the text. */
	private View cell(int section, String text) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		// The adapter builds the section's view with no view to recycle, so each lookup sees the
		// text the adapter gives now, after preference changes.
		View found = TestSupport.findText(list.getAdapter().getView(section, null, list), text);
		assertNotNull("no cell showing " + text, found);
		return found;
	}

	/** Clicks the row, answers the file manager with the folder and checks prefs and row. */
	private void choose(String row, String key, String folder) {
		cell(0, row).performClick();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MyFileManager.class.getName(), request.getComponent().getClassName());
		assertEquals(key, request.getStringExtra("flag"));
		// Answers with result code 2, the chosen folder under file and the same flag; the asserts
		// that follow expect the folder stored under that key and shown in the row.
		shadowOf(activity).receiveResult(request, 2, new Intent().putExtra("file", folder).putExtra("flag", key));
		assertEquals(folder, prefs().getString(key, null));
		// Rows join label and value with two no-break spaces, e.g. 指定SD卡路径 + two U+00A0 +
		// /mnt/other.
		cell(0, row + "\u00a0\u00a0" + folder);
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("com.android.zj_preferences", 0);
	}

	@Test
	public void rowsCopyImeiChoosePathsAndSwitchBaiduPlayer() {
		String sd = Environment.getExternalStorageDirectory().toString();
		cell(0, "指定SD卡路径\u00a0\u00a0" + sd);
		cell(0, "合并保存路径\u00a0\u00a0" + sd + "/zj");
		cell(1, "当前软件版本:1.0");
		cell(0, "设备IMEI值\u00a0\u00a0" + IMEI).performClick();
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals(IMEI, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		choose("指定SD卡路径", "sdcardpath", "/mnt/other");
		// Before a combine path is chosen, its row follows the SD card path plus /zj: choosing
		// /mnt/other turns it into /mnt/other/zj.
		cell(0, "合并保存路径\u00a0\u00a0/mnt/other/zj");
		choose("合并保存路径", "combinepath", "/mnt/other/out");

		cell(0, "当前状态:关闭").performClick();
		TestSupport.clickDialogItem("开启");
		// The chosen dialog item's own text is what gets stored under baiduPlay and shown back in
		// the row.
		assertEquals("开启", prefs().getString("baiduPlay", null));
		cell(0, "当前状态:开启").performClick();
		TestSupport.clickDialogItem("关闭");
		assertEquals("关闭", prefs().getString("baiduPlay", null));
		cell(0, "当前状态:关闭");
	}

	@Test
	public void advancedToastUpdateCheckAndAbout() throws Exception {
		cell(1, "高级功能").performClick();
		assertNotNull(TestSupport.findText(ShadowToast.getLatestToast().getView(), "此功能暂未开放"));

		TestSupport.startServer();
		cell(1, "检查更新").performClick();
		// Polls for up to 10000 ms until a dialog showing version 1.1 is open.
		TestSupport.waitUntil("the new-version dialog", () -> ShadowDialog.getLatestDialog() != null
				&& TestSupport.findText(TestSupport.dialogView(), "检测到新版本:1.1") != null, 10000);
		ShadowDialog.getLatestDialog().dismiss();

		// Raising the installed versionCode to 2 makes the same check end in the up-to-date toast
		// instead of the dialog.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		cell(1, "检查更新").performClick();
		TestSupport.waitUntil("the up-to-date toast",
				() -> TestSupport.findText(ShadowToast.getLatestToast().getView(), "已为最新版本") != null, 10000);

		cell(1, "软件说明").performClick();
		assertNotNull(TestSupport.findText(TestSupport.dialogView(), "当前版本:1.0"));
	}
}
