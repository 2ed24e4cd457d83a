/*
 * Shows the main merge menu: one list section of five source entries, each opening its own merge
 * screen, plus a header button to settings and a back key that asks before ending the process.
 * onCreate sets up the framework, binds views and closes the start screen, then wires the settings
 * button and builds the adapter. The adapter reads dataList by section and row. A row's index
 * picks its icon in setTextView and its target screen in doCombine, so the order of combineArray
 * must stay in step with both switches.
 */
package com.gartetor.zj.combine;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.gartetor.lib.activity.BaseActivity;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.adapter.FreedomListViewAdapter;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.model.IndexPath;
import com.gartetor.lib.utils.SystemUtils;
import com.gartetor.zj.R;
import com.gartetor.zj.setting.SettingsActivity;
import com.gartetor.zj.startup.IndexActivity;

import java.util.ArrayList;
import java.util.List;

public class CombineActivity extends BaseActivity {
	private TextView titleView;
	private Button headerBtn;
	@ViewInject(R.id.btn)
	private Button backBtn;
	@ViewInject(R.id.listView)
	private ListView listView;
	/**
	 * One string array per list section; only section 0 is built, so its length is the row count.
	 */
	private List<String[]> dataList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restored after the process was killed, the start screen has not run: the framework is set
		// up here as the start screen does (init does nothing once it has run).
		GartetorApp.init(this, "zj");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		titleView = (TextView) findViewById(R.id.titleView);
		headerBtn = (Button) findViewById(R.id.headerBtn);
		// Fills the @ViewInject fields backBtn and listView; they stay null until this call, so
		// the lines using them must come after it.
		ViewUtils.inject(this);
		// The back button is hidden; leaving this screen goes through the back key's exit dialog
		// instead.
		backBtn.setVisibility(View.GONE);
		headerBtn.setVisibility(View.VISIBLE);
		titleView.setText("文件合并");
		headerBtn.setText("设置");
		// This screen takes over from IndexActivity and closes it, so that the back key here leads
		// to the exit dialog rather than to the start screen. When restored without the start
		// screen there is none to close.
		if (IndexActivity.instance != null)
			IndexActivity.instance.finish();
		initClickEvent();
		initAdapter();
	}

	/**
	 * 初始点击事件
	 */
	private void initClickEvent() {
		headerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CombineActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 构建数据
	 * 
	 * @return
	 */
	private List<String[]> setDataList() {
		List<String[]> infos = new ArrayList<String[]>();
		// Array position is the row index used elsewhere: for example, row 2 "优酷视频合并" gets the
		// youku icon in setTextView and opens YouKuCombineActivity in doCombine.
		String[] combineArray = { "快播视频合并", "百度视频合并", "优酷视频合并", "土豆视频合并", "自选视频合并" };
		infos.add(combineArray);
		return infos;
	}

	private void initAdapter() {
		dataList = setDataList();
		FreedomListViewAdapter listAdapter = new FreedomListViewAdapter(this) {
			@Override
			public void setTextView(IndexPath indexPath, TextView textView) {
				Drawable[] draws = textView.getCompoundDrawables();
				Drawable leftDraw = null;
				// For a row outside 0 to 4, leftDraw stays null and setBounds below would throw;
				// the five labels keep rows within that range.
				switch (indexPath.getRow()) {
				case 0:
					leftDraw = getResources().getDrawable(R.drawable.qvod);
					break;
				case 1:
					leftDraw = getResources().getDrawable(R.drawable.baidu);
					break;
				case 2:
					leftDraw = getResources().getDrawable(R.drawable.youku);
					break;
				case 3:
					leftDraw = getResources().getDrawable(R.drawable.tudou);
					break;
				case 4:
					leftDraw = getResources().getDrawable(R.drawable.self);
					break;
				}
				// setCompoundDrawables draws with the drawable's own bounds, so the icon is given
				// a 28dp square first; without bounds it would not show.
				leftDraw.setBounds(0, 0, SystemUtils.dip2px(CombineActivity.this, 28f),
						SystemUtils.dip2px(CombineActivity.this, 28f));
				// Only the left drawable is replaced; the top, right and bottom ones already on
				// the view are kept.
				textView.setCompoundDrawables(leftDraw, draws[1], draws[2], draws[3]);
				textView.setCompoundDrawablePadding(SystemUtils.dip2px(CombineActivity.this, 8f));
				textView.setTextSize(17);
				textView.setTextColor(Color.parseColor("#663300"));
				// The cell text is parsed again as HTML, so entries may carry markup.
				textView.setText(Html.fromHtml(textView.getText().toString()));
			}

			@Override
			public int numberOfRowInSelection(int selection) {
				// selection is the section index; for section 0 this returns 5.
				return dataList.get(selection).length;
			}

			@Override
			public void didSelectRowAtIndexPath(IndexPath indexPath, TextView textView) {
				doCombine(indexPath.getRow());
			}

			@Override
			public String cellForRowAtIndexPath(IndexPath indexPath) {
				String[] array = dataList.get(indexPath.getSelection());
				return array[indexPath.getRow()];
			}
		};

		listAdapter.setDataList(dataList);
		listView.setAdapter(listAdapter);
	}

	/**
	 * 合并点击事件
	 * 
	 * @param index
	 */
	public void doCombine(int index) {
		Intent intent = null;
		switch (index) {
		case 0:
			intent = new Intent(this, QvodCombineActivity.class);
			break;
		case 1:
			intent = new Intent(this, BaiduCombineActivity.class);
			break;
		case 2:
			intent = new Intent(this, YouKuCombineActivity.class);
			break;
		case 3:
			intent = new Intent(this, TudouCombineActivity.class);
			break;
		case 4:
			intent = new Intent(this, CustomCombineActivity.class);
			break;
		case 5:
			intent = new Intent(this, CustomCombineActivity.class);
			break;
		}
		// An index no case handles leaves intent null, and nothing is started.
		if (intent != null)
			startActivity(intent);
	}

	@Override
	public void setSkin() {
		// titleView is only assigned in onCreate after super.onCreate, so a call that comes before
		// that finds it null and is skipped.
		if (titleView != null) {
			SystemUtils.setFont(titleView);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled on ACTION_DOWN; returning true consumes the key, so the default back handling
		// does not also close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			exitApp();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点击back,退出程序
	 */
	public void exitApp() {
		UIAlertDialog exitApp = new UIAlertDialog(this);
		exitApp.setTtileMsg("退出", "你确定退出视频助手?");
		exitApp.setPositiveOnClick("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order on confirm: close this screen, ask the system to kill this package's
				// background processes, then end the current process with System.exit.
				finish();
				ActivityManager activityMgr = (ActivityManager) CombineActivity.this
						.getSystemService(ACTIVITY_SERVICE);
				activityMgr.killBackgroundProcesses(CombineActivity.this.getPackageName());
				System.exit(0);
			}
		});
		exitApp.setNegativeOnClick("取消", null);
		exitApp.show();
	}
}
