/*
 * Builds a settings screen from stored preferences and device info, shown as two sections whose
 * cell text is HTML, through an anonymous sectioned adapter that reads dataList. initAdapter reads
 * zjprefs, so it depends on initView having run first. Taps go through didOnClick by section and
 * row. The two path rows open a file picker, and onActivityResult stores the picked path. Every
 * preference change rebuilds dataList and notifies the adapter, so the cells redraw from the new
 * values.
 */
package com.gartetor.zj.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartetor.lib.activity.BaseActivity;
import com.gartetor.lib.activity.MyFileManager;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.component.adapter.FreedomListViewAdapter;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.model.IndexPath;
import com.gartetor.lib.service.AppUpdate;
import com.gartetor.lib.utils.Base64Utils;
import com.gartetor.lib.utils.SystemUtils;
import com.gartetor.lib.utils.TextUtils;
import com.gartetor.zj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SdCardPath")
public class SettingsActivity extends BaseActivity {
	private RelativeLayout toggleView;
	@ViewInject(R.id.listView)
	private ListView listView;
	/**
	 * Outer index is the section and the inner array holds that section's rows; the adapter
	 * callbacks read this field each time, so replacing it and notifying refreshes the list.
	 */
	private List<String[]> dataList;
	/**
	 * Request code shared by both path pickers; the returned "flag" extra tells them apart.
	 */
	public static final int FILE_RESULT_CODE = 1;
	private ImageButton backImageBtn;
	@ViewInject(R.id.btn)
	private Button backBtn;
	private TextView titleView;
	/**
	 * Null until initView creates it, so nothing may read preferences before then.
	 */
	private ISharedPrefs zjprefs;
	/**
	 * Overwritten with the device ID in initView; showEditDialog compares typed input with the
	 * Base64 form of this value.
	 */
	private String passwordStr = "PASSWORD_PLACEHOLDER";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		backImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A tap anywhere on the toggle area behaves like the back button.
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backImageBtn.performClick();
			}
		});
	}

	/**
	 * 准备数据源
	 * 
	 * @return List<String[]>
	 */
	private List<String[]> setDataList() {
		// Defaults are chained: combinepath falls back to sdcardpath plus "/zj", which falls back
		// to the external storage root; with no stored values and a root of /storage/emulated/0
		// the save path shows as /storage/emulated/0/zj.
		String sdcard = Environment.getExternalStorageDirectory().toString();
		String sdpath = zjprefs.getString("sdcardpath", sdcard);
		String combpath = zjprefs.getString("combinepath", sdpath
				+ File.separator + "zj");
		String baiduPlay = zjprefs.getString("baiduPlay", "关闭");
		List<String[]> infos = new ArrayList<String[]>();
		// Row order here must match the case numbers in didOnClick; reordering these entries
		// changes which action a tap runs.
		String[] appInfo = { "设备IMEI值" + getHtmlStr(SystemUtils.getDeviceId()),
				"指定SD卡路径" + getHtmlStr(sdpath), "合并保存路径" + getHtmlStr(combpath),
				"使用百度云播放器" + getHtmlStr("当前状态:" + baiduPlay) };
		String curVerName = SystemUtils.getAppVerName(this);
		String[] sets = { "高级功能" + getHtmlStr("暂未开放"),
				"检查更新" + getHtmlStr("当前软件版本:" + curVerName),
				"软件说明" + getHtmlStr("咨询QQ群:123456789") };
		infos.add(appInfo);
		infos.add(sets);
		return infos;
	}
	
	/**
	 * 生成带缩进和颜色的HTML文本
	 * 
	 * @param str
	 * @return String
	 */
	private String getHtmlStr(String str) {
		// Prefixes two non-breaking spaces as an indent and colours the detail text.
		return TextUtils.getHtmlStr("&nbsp;&nbsp;" + str,"#663300");
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		dataList = setDataList();
		FreedomListViewAdapter listAdapter = new FreedomListViewAdapter(this) {

			public void setTextView(IndexPath indexPath, TextView textView) {
				// Section 1 rows lose their compound drawables, and every cell's text is reparsed
				// from HTML so the coloured detail shows.
				if (indexPath.getSelection() == 1) {
					textView.setCompoundDrawables(null, null, null, null);
				}
				textView.setTextSize(17);
				textView.setText(Html.fromHtml(textView.getText().toString()));
			}

			public int numberOfRowInSelection(int selection) {
				return dataList.get(selection).length;
			}

			public void didSelectRowAtIndexPath(IndexPath indexPath,
					TextView textView) {
				didOnClick(indexPath, textView);
			}

			public String cellForRowAtIndexPath(IndexPath indexPath) {
				String[] array = dataList.get(indexPath.getSelection());
				return array[indexPath.getRow()];
			}
		};

		listAdapter.setDataList(dataList);
		listView.setAdapter(listAdapter);
	}

	/**
	 * 实现点击事件
	 * 
	 * @param indexPath
	 */
	private void didOnClick(IndexPath indexPath, TextView textView) {
		int selection = indexPath.getSelection();
		int index = indexPath.getRow();
		// Section 0 maps rows 0 to 3 to copying the device ID, picking the SD path, picking the
		// save path and the player toggle.
		if (selection == 0) {
			switch (index) {
			case 0:
				String deviceId = SystemUtils.getDeviceId();
				SystemUtils.copyToClipboard(this, deviceId);
				UIToast.showMsg("设备IMEI值已复制", 2000);
				break;

			case 1:
				choiceSdPath();
				break;
			case 2:
				choiceSavePath();
				break;
			case 3:
				setupBaiduPlay();
				break;
			}
		}
		// Section 1 maps rows 0 to 2 to a not-available notice, the update check and the about
		// dialog.
		if (selection == 1) {
			switch (index) {
			case 0:
				UIToast.showMsg("此功能暂未开放");
				break;
			case 1:
				checkUpdate();
				break;
			case 2:
				showAbout();
				break;
			}
		}
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(R.layout.main_layout);
		titleView = (TextView) findViewById(R.id.titleView);
		// The injection fills listView and backBtn, so backBtn must not be touched before this
		// call.
		ViewUtils.inject(this);
		backImageBtn = (ImageButton) findViewById(R.id.backImageBtn);
		toggleView = (RelativeLayout) findViewById(R.id.toggleView);
		toggleView.setVisibility(View.VISIBLE);
		titleView.setText("设置");
		backBtn.setVisibility(View.GONE);
		// zjprefs is created here, before setSkin's initAdapter can read it.
		passwordStr = SystemUtils.getDeviceId();
		zjprefs = new ISharedPrefs(this, "com.android.zj_preferences");
	}

	/**
	 * 选择SD卡路径
	 */
	private void choiceSdPath() {
		String sdcard = Environment.getExternalStorageDirectory().toString();
		String sdpath = zjprefs.getString("sdcardpath", sdcard);
		Intent intent = new Intent(SettingsActivity.this, MyFileManager.class);
		Bundle bundle = new Bundle();
		bundle.putString("xpath", sdpath);
		// The flag is read back in onActivityResult to choose which preference key receives the
		// picked path.
		bundle.putString("flag", "sdcardpath");
		intent.putExtras(bundle);
		startActivityForResult(intent, FILE_RESULT_CODE);
	}
	
	/**
	 * 带编辑框的对话框
	 */
	public void showEditDialog() {
		dialog = new UIAlertDialog(this);
		dialog.setTtileMsg("操作提示", "请输入密码!");
		dialog.setEditDialog(true);
		dialog.setFontSize(16);
		dialog.setPositiveOnClick("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = dialog.getEditText().getText().toString();
				// The input must equal the Base64 encoding of the device ID; on a mismatch the
				// dialog is shown again with a cleared field.
				if(!Base64Utils.encode(passwordStr).equals(content)) {
					dialog.show();
					dialog.getEditText().setText("");
					UIToast.showMsg("不对不对", 1500);
				}
			}
		});
		dialog.setNegativeOnClick("不玩了", null);
		dialog.show();
		// The password input type is applied only after the dialog is shown.
		dialog.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | 
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	/**
	 * 选择保存合并文件的路径
	 */
	private void choiceSavePath() {
		String sdcard = Environment.getExternalStorageDirectory().toString();
		// Uses the same fallback chain as setDataList so the picker opens at the path the list
		// shows.
		String combinepath = zjprefs.getString("combinepath", zjprefs.getString("sdcardpath", sdcard)
				+ File.separator + "zj");
		Intent intent = new Intent(SettingsActivity.this, MyFileManager.class);
		Bundle bundle = new Bundle();
		bundle.putString("xpath", combinepath);
		bundle.putString("flag", "combinepath");
		intent.putExtras(bundle);
		startActivityForResult(intent, FILE_RESULT_CODE);
	}

	/**
	 * 设置百度云播放器
	 */
	private void setupBaiduPlay() {
		final UIAlertDialog dialog = new UIAlertDialog(this);
		String[] menu = { "开启", "关闭" };
		dialog.setTtileMsg("开启/关闭默认百度云播放影音", null);
		dialog.setItems(menu, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int which, long id) {
				// Item 0 is the first menu entry; any other index stores the off value.
				if (which == 0) {
					zjprefs.putString("baiduPlay", "开启");
				} else {
					zjprefs.putString("baiduPlay", "关闭");
				}
				// The list is refreshed before closing so the new state shows straight away.
				updateData();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 更新数据
	 */
	private void updateData() {
		dataList = setDataList();
		// The existing adapter reads dataList directly, so a notify is enough and no new adapter
		// is needed.
		FreedomListViewAdapter adapter = (FreedomListViewAdapter) listView
				.getAdapter();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 检测更新
	 */
	private void checkUpdate() {
		new AppUpdate(this, GartetorApp.AppFolder.getAbsolutePath(), true)
				.execute();
	}

	/**
	 * 软件信息显示
	 */
	private void showAbout() {
		dialog = new UIAlertDialog(this);
		dialog.setTtileMsg("软件信息", "当前版本:" + SystemUtils.getAppVerName(this)
				+ "\n" + "软件作者:张三\n咨询QQ群:123456789");
		dialog.setOneBtnDialog(true);
		dialog.setPositiveOnClick("我知道了", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		dialog.show();
	}
	
	
	/** 回调结果信息*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// resultCode is not checked; any non-null data under this request code is processed.
		if (FILE_RESULT_CODE == requestCode && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String givenpath = bundle.getString("file");
				String flag = bundle.getString("flag");
				if (flag != null && flag.equals("sdcardpath")) {
					zjprefs.putString("sdcardpath", givenpath);
				}
				if (flag != null && flag.equals("combinepath")) {
					zjprefs.putString("combinepath", givenpath);
				}
				// The list is rebuilt even when the flag matched neither key.
				updateData();
			}
		}
	}
	
	/** 动态切换皮肤*/
	@Override
	public void setSkin() {
		// Rebuilds the adapter from the current preferences and reapplies the font to the title
		// and the hidden back button.
		initAdapter();
		SystemUtils.setFont(titleView);
		SystemUtils.setFont(backBtn);
	}

}
