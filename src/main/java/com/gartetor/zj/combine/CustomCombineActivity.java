/*
 * Lets the user build an ordered list of segment files, picked one at a time in a file chooser,
 * and merge them into one file in a configured folder. A picked file comes back in
 * onActivityResult, becomes a CombineModel in dataList, and showList redraws the list. Each entry
 * shows two rows, name and size, and tapping the size row asks whether to remove it. The merge
 * button first checks for a plugin file in app storage and offers a download if it is absent.
 * startCombine then totals the sizes and hands the list to CombineFiles2. The static flag
 * AppConstants.isRunning decides whether back closes the screen at once or asks to stop the
 * running merge.
 */
package com.gartetor.zj.combine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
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
import com.gartetor.lib.component.adapter.GroupListViewAdapter;
import com.gartetor.lib.model.IndexPath;
import com.gartetor.lib.utils.SystemUtils;
import com.gartetor.lib.utils.TextUtils;
import com.gartetor.lib.utils.ViewProperty;
import com.gartetor.zj.R;
import com.gartetor.zj.combine.model.CombineModel;
import com.gartetor.zj.combine.service.CombineFiles2;
import com.gartetor.zj.combine.service.DownCombineZip;
import com.gartetor.zj.common.OpenLimit;
import com.gartetor.zj.startup.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomCombineActivity extends BaseActivity {
	/**
	 * Request code for the file chooser; onActivityResult only handles results carrying it.
	 */
	public static final int FILE_RESULT_CODE = 1;
	private RelativeLayout toggleView;
	private ImageButton backImageBtn;
	@ViewInject(R.id.listView)
	private ListView listView;
	private TextView titleView;
	private Button confirmBtn;
	private GroupListViewAdapter listAdapter;
	private ISharedPrefs zjprefs;
	@ViewInject(R.id.selectFolder)
	private Button selectpath;
	@ViewInject(R.id.currentpath)
	private TextView currentpath;
	// 存放选中的视频信息
	private List<CombineModel> dataList = new ArrayList<CombineModel>();
	public static Map<String, String> movieMap;
	/**
	 * Output folder, read from preferences in initView; it is also handed to the plugin download.
	 */
	private String saveFolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initClickEvent();
	}

	/**
	 * 点击事件初始化
	 */
	private void initClickEvent() {
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the plugin nothing is merged; the user is offered the download instead.
				if (checkPlugin()) {
					startCombine();
				} else {
					String msg = "合并该类视频需要下载插件(大小约6M),是否继续?";
					UIAlertDialog alertDialog = new UIAlertDialog(CustomCombineActivity.this);
					alertDialog.setNegativeOnClick("取消", null);
					alertDialog.setTtileMsg("操作询问", msg);
					alertDialog.setPositiveOnClick("下载", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							DownCombineZip.execute(CustomCombineActivity.this, saveFolder);
						}
					});
					alertDialog.show();
				}
			}
		});
		// Declared final so the listener below can capture it.
		final String sdcard = Environment.getExternalStorageDirectory().toString();
		selectpath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String lastPath = sdcard;
				// The chooser opens in the folder of the last added file, so segments in one
				// folder are added in turn; with an empty list it starts at the external storage
				// root.
				if (dataList.size() > 0) {
					CombineModel model = dataList.get(dataList.size() - 1);
					File file = new File(model.getFilePath());
					lastPath = file.getParent();
				}
				Intent intent = new Intent(CustomCombineActivity.this, MyFileManager.class);
				Bundle bundle = new Bundle();
				bundle.putString("xpath", lastPath);
				bundle.putString("action", "choosefile");
				intent.putExtras(bundle);
				// MyFileManager gets its start folder under "xpath" and its mode under "action";
				// the chosen path comes back under "file".
				startActivityForResult(intent, FILE_RESULT_CODE);
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.combine_layout);
		toggleView = (RelativeLayout) findViewById(R.id.toggleView);
		backImageBtn = (ImageButton) findViewById(R.id.backImageBtn);
		titleView = (TextView) findViewById(R.id.titleView);
		confirmBtn = (Button) findViewById(R.id.headerBtn);
		toggleView.setVisibility(View.VISIBLE);
		confirmBtn.setText("执行合并");
		backImageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the back key in onKeyUp: while a merge runs, ask before leaving.
				if (AppConstants.isRunning)
					exitActivity();
				else
					finish();
			}
		});
		// Injection has to follow setContentView and come before selectpath and currentpath are
		// used on the next lines.
		ViewUtils.inject(this);
		selectpath.setText("添加");
		titleView.setText("自定义合并");
		zjprefs = new ISharedPrefs(this, "com.android.zj_preferences");
		String sdcard = Environment.getExternalStorageDirectory().toString();
		// Defaults chain together: with no saved values and storage at /storage/emulated/0, sdpath
		// is that root and saveFolder becomes /storage/emulated/0/zj.
		String sdpath = zjprefs.getString("sdcardpath", sdcard);
		saveFolder = zjprefs.getString("combinepath", sdpath + "/zj");
		currentpath.setText("请按顺序添加分段文件");
		// currentpath serves as a status line, not a button; it is later passed to CombineFiles2.
		currentpath.setClickable(false);
		currentpath.setBackgroundColor(Color.TRANSPARENT);
		movieMap = new HashMap<String, String>();
		setAdapter();
	}

	private boolean checkPlugin() {
		File pluginFile = new File(getFilesDir().getAbsolutePath() + "/combine/combine");
		// The plugin counts as present only as a regular, non-empty file at <files
		// dir>/combine/combine; a zero-length file counts as missing.
		return pluginFile.exists() && pluginFile.isFile() && pluginFile.length() > 0;
	}

	/**
	 * 初始化adapter
	 */
	private void setAdapter() {
		listAdapter = new GroupListViewAdapter(this) {
			@Override
			public void setTextView(int index, TextView textView) {
				textView.setText(Html.fromHtml(textView.getText().toString()));
				// Row 0 (name) loses its drawables and background; row 1 (size) keeps its default
				// look and is the row that reacts to taps.
				if (index != 1) {
					textView.setCompoundDrawables(null, null, null, null);
					ViewProperty.setBackgroundDrawable(textView, null);
				}
			}

			@Override
			public int numberOfRowInSelection() {
				// Every selection is one file, shown as two rows.
				return 2;
			}

			@Override
			public void didSelectRowAtIndexPath(IndexPath indexPath, TextView textView) {
				if (indexPath.getRow() == 1) {
					// The selection index equals the entry's position in the adapter's data list.
					CombineModel model = (CombineModel) getDataList().get(indexPath.getSelection());
					removeCombineTask(model, textView);
				}
			}

			@Override
			public String cellForRowAtIndexPath(IndexPath indexPath) {
				CombineModel model = (CombineModel) getDataList().get(indexPath.getSelection());
				String txt = "";
				switch (indexPath.getRow()) {
				case 0:
					// Numbering is 1-based from the selection, so the second file b.mp4 shows as
					// "2.b.mp4" in blue.
					txt = TextUtils.getHtmlStr((indexPath.getSelection() + 1 + ".") + model.getFileName(), "blue");
					break;
				case 1:
					// The &nbsp; entities indent the size line once setTextView renders the text
					// through Html.fromHtml.
					txt = TextUtils.getHtmlStr("&nbsp;&nbsp;&nbsp;文件大小:" + model.getFileSize(), "red");
					break;
				}
				return txt;
			}
		};
	}

	/**
	 * 启动合并进程
	 */
	private void startCombine() {
		// dataList.get(0) below throws on an empty list; showList hides the merge button whenever
		// the list is empty.
		List<String> fileList = new ArrayList<String>();
		long totalSize = 0;
		// The output takes the first segment's name and goes into saveFolder: segments a.mp4 and
		// b.mp4 give saveFolder/a.mp4.
		CombineModel combineModel = new CombineModel();
		combineModel.setFileName(dataList.get(0).getFileName());
		combineModel.setFilePath(dataList.get(0).getFilePath());
		for (CombineModel model : dataList) {
			File file = new File(model.getFilePath());
			fileList.add(model.getFilePath());
			totalSize += file.length();
		}
		// Integer division truncates: two files of 1,500,000 bytes total 3,000,000, which gives
		// 2929 KB and then "2MB".
		combineModel.setFileSize(totalSize / 1024 / 1024 + "MB");
		combineModel.setSegVideoList(fileList);
		String savePath = saveFolder + "/" + combineModel.getFileName();
		// The merge task is only created when OpenLimit allows it; appPrefs comes from the base
		// activity.
		if (OpenLimit.checkAllowCombine(this, appPrefs)) {
			new CombineFiles2(this, combineModel, currentpath, savePath).execute();
		}
	}

	/**
	 * 删除列表视频
	 * 
	 * @param model
	 * @param textView
	 */
	public void removeCombineTask(final CombineModel model, TextView textView) {
		UIAlertDialog dialog = new UIAlertDialog(this);
		dialog.setTtileMsg("温馨提示", "是否移除此分段视频?");
		dialog.setPositiveOnClick("移除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After removal the list is redrawn, and the remaining entries are renumbered from
				// 1.
				dataList.remove(model);
				showList();
			}
		});
		dialog.setNegativeOnClick("取消", null);
		dialog.show();
	}

	/**
	 * 刷新列表
	 */
	public void showList() {
		if (dataList.size() > 0)
			confirmBtn.setVisibility(View.VISIBLE);
		else
			confirmBtn.setVisibility(View.GONE);
		listAdapter.setDataList(dataList);
		// Setting the adapter again makes the list redraw with the current entries.
		listView.setAdapter(listAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; any returned intent with a "file" extra is taken.
		if (FILE_RESULT_CODE == requestCode && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String filePath = bundle.getString("file");
				File videoFile = new File(filePath);
				// Missing paths and folders are ignored; the same file can be added twice, since
				// there is no duplicate check.
				if (videoFile.exists() && videoFile.isFile()) {
					CombineModel model = new CombineModel();
					model.setFileName(videoFile.getName());
					model.setFilePath(videoFile.getAbsolutePath());
					// Sizes below 1 MB show as "0MB", for example a 900 KB file.
					model.setFileSize(videoFile.length() / 1024 / 1024 + "MB");
					model.setType("5");
					dataList.add(model);
					showList();
				}
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Handled on ACTION_UP; the key is consumed in both branches, so flag stays true.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			if (AppConstants.isRunning)
				exitActivity();
			else
				finish();
		} else
			flag = super.onKeyUp(keyCode, event);
		return flag;
	}

	private void exitActivity() {
		String msg = "正在执行合并任务,返回将终止合并,确认操作?";
		UIAlertDialog alertDialog = new UIAlertDialog(this);
		alertDialog.setNegativeOnClick("取消", null);
		alertDialog.setTtileMsg("操作询问?", msg);
		alertDialog.setPositiveOnClick("终止", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The shared flag is cleared before the screen closes.
				AppConstants.isRunning = false;
				finish();
			}
		});
		alertDialog.show();
	}

	@Override
	public void setSkin() {
		// Applies the app font to the title, add button, status line and merge button.
		SystemUtils.setFont(titleView);
		SystemUtils.setFont(selectpath);
		SystemUtils.setFont(currentpath);
		SystemUtils.setFont(confirmBtn);
	}
}
