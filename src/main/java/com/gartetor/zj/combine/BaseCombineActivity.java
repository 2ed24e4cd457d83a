/*
 * Provides a screen that lists cached segmented videos and merges the ones the user picks.
 * onCreate builds the views, wires the buttons and starts showList, which calls the subclass's
 * scanVideo on a background task and shows each entry as two rows: a name and a status row.
 * Tapping a status row adds or removes a CombineTaskModel in taskList, or opens an actions menu
 * when the merged file already exists. The confirm button checks for the plugin file and
 * OpenLimit, sets isRunning and passes taskList and the button to combineMethod. While isRunning
 * is true, folder choice, refresh and row taps are refused.
 */
package com.gartetor.zj.combine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.lib.activity.BaseActivity;
import com.gartetor.lib.activity.MyFileManager;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.adapter.GroupListViewAdapter;
import com.gartetor.lib.model.IndexPath;
import com.gartetor.lib.utils.AsyncTask;
import com.gartetor.lib.utils.IOUtils;
import com.gartetor.lib.utils.OpenFile;
import com.gartetor.lib.utils.SystemUtils;
import com.gartetor.lib.utils.TextUtils;
import com.gartetor.lib.utils.ViewProperty;
import com.gartetor.zj.R;
import com.gartetor.zj.combine.model.CombineModel;
import com.gartetor.zj.combine.model.CombineTaskModel;
import com.gartetor.zj.combine.service.DownCombineZip;
import com.gartetor.zj.common.OpenLimit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseCombineActivity extends BaseActivity {

	/**
	 * Request code for the MyFileManager folder picker; onActivityResult only handles results
	 * carrying this code.
	 */
	protected final static int FILE_RESULT_CODE = 1;

	protected RelativeLayout toggleView;

	protected TextView titleView;

	protected ImageButton backImageBtn;

	protected Button headerBtn;
	
	protected LinearLayout bottomLayout;
	
	protected Button confirmBtn;

	protected ListView listView;

	protected Button selectpath;

	protected TextView currentpath;

	/**
	 * Replaced, not refilled, by each scan result in showList's onCompleted.
	 */
	protected List<CombineModel> dataList = new ArrayList<CombineModel>();

	/**
	 * Queued merge tasks, shared with combineMethod; refresh clears it.
	 */
	protected List<CombineTaskModel> taskList = new ArrayList<CombineTaskModel>();

	protected static Map<String, String> movieMap;

	protected ISharedPrefs zjprefs;

	protected String sdpath;

	/**
	 * Folder that is scanned; starts from setCachePath and is replaced by the picker result.
	 */
	protected String cachepath;
	
	/**
	 * Folder where merged files are looked up, used both to build target paths and to detect
	 * finished merges.
	 */
	protected String saveFolder;

	protected GroupListViewAdapter listAdapter;
	
	/**
	 * Set in checkPower just before combineMethod; cleared only by the confirm-button completion
	 * click.
	 */
	protected boolean isRunning;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: listeners attach to views found in initView, and showList needs the
		// adapter that initView creates.
		initView();
		initClickEvent();
		showList();
	}

	protected void initClickEvent() {
		selectpath.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isRunning){
					promptMsg("合并任务结束后并点击确定合并完成后方可操作");
				}else{
					Intent intent = new Intent(BaseCombineActivity.this,MyFileManager.class);
					Bundle bundle = new Bundle();
					bundle.putString("xpath", cachepath);
					intent.putExtras(bundle);
					startActivityForResult(intent, FILE_RESULT_CODE);
				}
			}
		});
		headerBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isRunning){
					promptMsg("合并任务结束后并点击确定合并完成后方可操作");
				}else{
					// The scan is asynchronous, so the queue is cleared and the bar hidden before
					// the new list arrives.
					showList();
					taskList.clear();
					bottomLayout.setVisibility(View.GONE);
				}
			}
		});
		backImageBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// During a merge, back asks for confirmation, because leaving ends the merge.
				if(isRunning){
					exitActivity();
				}else{
					finish();
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (checkPlugin()) {
					// The button text acts as state: this label means the run is over, so the
					// click clears isRunning and refreshes; otherwise a new run starts only if
					// none is active.
					if(confirmBtn.getText().toString().equals("点击确认合并完成")){
						isRunning = false;
						headerBtn.performClick();
					}
					else if(!isRunning){
						checkPower();
					}
				} else {
					// Without the plugin nothing is merged; the dialog only offers to start
					// DownCombineZip.
					String msg = "合并该类视频需要下载插件(大小约6M),是否继续?";
					UIAlertDialog alertDialog = new UIAlertDialog(BaseCombineActivity.this);
					alertDialog.setNegativeOnClick("取消", null);
					alertDialog.setTtileMsg("操作询问", msg);
					alertDialog.setPositiveOnClick("下载", new View.OnClickListener() {
						public void onClick(View view) {
							DownCombineZip.execute(BaseCombineActivity.this,saveFolder);
						}
					});
					alertDialog.show();
				}
			}
		});		
	}
	
	private boolean checkPlugin(){
		// The plugin counts as present only as a non-empty regular file at combine/combine under
		// the app's internal files folder.
		File pluginFile = new File(getFilesDir().getAbsolutePath() + "/combine/combine");
		if (pluginFile.exists() && pluginFile.isFile() && pluginFile.length() > 0)
			return true;
		return false;		
	}

	protected void checkPower() {		
		if(OpenLimit.checkAllowCombine(this,appPrefs)){		
			// Set before combineMethod so that taps made while the merge starts are already
			// blocked.
			isRunning = true;
			combineMethod(taskList, confirmBtn);
		}
	}

	protected void initView() {
		setContentView(R.layout.combine_layout);
		this.toggleView = (RelativeLayout) findViewById(R.id.toggleView);		
		this.backImageBtn = (ImageButton) findViewById(R.id.backImageBtn);
		this.titleView = (TextView) findViewById(R.id.titleView);
		toggleView.setVisibility(View.VISIBLE);
		this.headerBtn = (Button) findViewById(R.id.headerBtn);
		this.headerBtn.setVisibility(View.VISIBLE);
		this.headerBtn.setText("刷新");
		this.bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		this.confirmBtn = (Button) findViewById(R.id.confirmBtn);
		this.listView = (ListView) findViewById(R.id.listView);
		this.selectpath = (Button) findViewById(R.id.selectFolder);
		this.currentpath = (TextView) findViewById(R.id.currentpath);
		this.titleView.setText(setTitle());
		this.confirmBtn.setText("执行合并任务");
		this.zjprefs = new ISharedPrefs(this, "com.android.zj_preferences");
		String sdcard = Environment.getExternalStorageDirectory().toString();
		// sdpath must be set before setCachePath runs, because subclasses build their default
		// cache folder from it.
		this.sdpath = this.zjprefs.getString("sdcardpath", sdcard);
		this.cachepath = setCachePath();
		this.saveFolder = this.zjprefs.getString("combinepath", sdpath + "/zj");
		this.currentpath.setText(this.cachepath);
		this.currentpath.setClickable(false);
		this.currentpath.setBackgroundColor(Color.TRANSPARENT);
		this.movieMap = new HashMap<String, String>();
		// The adapter is only created here; it is attached to listView when a scan completes.
		setAdapter();
	}

	protected void setAdapter() {
		this.listAdapter = new GroupListViewAdapter(this) {
			@Override
			public void setTextView(int row, TextView textView) {
				// Cell text is HTML from cellForRowAtIndexPath, so it is parsed again into styled
				// text.
				textView.setText(Html.fromHtml(textView.getText().toString()));
				// Row 0 is the plain name line; row 1 is the tappable status line, shown bold and
				// trimmed in the middle.
				if (row != 1) {
					textView.setCompoundDrawables(null, null, null, null);
					ViewProperty.setBackgroundDrawable(textView, null);
				} else {
					TextUtils.setBold(textView);
					textView.setEllipsize(android.text.TextUtils.TruncateAt.MIDDLE);
				}
			}

			@Override
			public int numberOfRowInSelection() {
				return 2;
			}

			@Override
			public void didSelectRowAtIndexPath(IndexPath indexPath, TextView textView) {
				if (isRunning) {
					promptMsg("合并任务结束后并点击确定合并完成后方可操作");
				} else {
					// Only the status row acts; a new task object is built on each tap, with
					// spaces still in saveFile.
					if (indexPath.getRow() == 1) {
						CombineModel model = (CombineModel) getDataList().get(indexPath.getSelection());
						String saveFile = saveFolder + File.separator + model.getFileName();
						CombineTaskModel task = new CombineTaskModel(model, textView, saveFile);
						joinOrRemoveCombineTask(task);
					}
				}
			}

			@Override
			public String cellForRowAtIndexPath(IndexPath indexPath) {
				CombineModel model = (CombineModel) getDataList().get(indexPath.getSelection());
				String txt = "";
				switch (indexPath.getRow()) {
					case 0:
						txt = TextUtils.getHtmlStr((indexPath.getSelection() + 1) + "." + model.getFileName(), "blue");
						break;
					case 1:
						String desFile = saveFolder + File.separator + model.getFileName();
						// Spaces are stripped before the existence check. A file within 3 MB of
						// the source counts as merged: with a source of 104,857,600 bytes and a
						// file of 103,809,024, the gap of 1,048,576 is below 3,145,728, so the row
						// reads 已合并完成,点击操作.
						desFile = desFile.replaceAll(" ", "");
						File okFile = new File(desFile);
						if (okFile.exists() && okFile.isFile()) {
							long length = okFile.length();
							if (Math.abs(length - model.getFileLength()) < 3 * 1024 * 1024) {
								txt = TextUtils.getHtmlStr("&nbsp;&nbsp;&nbsp;已合并完成,点击操作", "red");
							} else {
								txt = TextUtils.getHtmlStr("&nbsp;&nbsp;&nbsp;文件大小:" + model.getFileSize(), "red");
							}
						} else {
							txt = TextUtils.getHtmlStr("&nbsp;&nbsp;&nbsp;文件大小:" + model.getFileSize(), "red");
						}
						break;
					default:
						break;
				}
				return txt;
			}
		};
	}

	protected void joinOrRemoveCombineTask(final CombineTaskModel task) {
		// The status label decides the path: only a row showing 点击操作 (already merged) gets the
		// action menu; any other row is toggled in the queue.
		if (task.getTextView().getText().toString().indexOf("点击操作") != -1) {
			final UIAlertDialog dialog = new UIAlertDialog(this);
			final String[] menus = { "播放此视频", "浏览合并后视频", "重新合并此视频", "删除原分段视频" };
			dialog.setTtileMsg("请选择操作", null);
			dialog.setItems(menus, new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view, int which, long arg3) {
					// Stripping spaces matches the name used when the merged file was checked in
					// the row.
					String filePath = task.getSaveFile().replaceAll(" ", "");
					if (which == 0) {
						// The baiduPlay preference picks CyberPlayer only when it reads 开启; its
						// default is 关闭.
						if("开启".equals(zjprefs.getString("baiduPlay", "关闭"))){
							new OpenFile(BaseCombineActivity.this).playWithCyberPlayer(filePath);
						}else{
							new OpenFile(BaseCombineActivity.this).playVideo(filePath);
						}
					} else if (which == 1) {
						Intent intent = new Intent(BaseCombineActivity.this, MyFileManager.class);
						Bundle bundle = new Bundle();
						bundle.putString("xpath", filePath);
						bundle.putString("action", "play");
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (which == 3) {
						deleteSegVideo(task.getCombineModel().getFilePath());
					} else {
						addToCombine(task);
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			addToCombine(task);
		}
	}

	protected void deleteSegVideo(final String path) {
		String msg = "此操作将删除缓存的分段视频且无法恢复,建议先确认合并完成后的视频能否正常播放,是否继续删除?";
		UIAlertDialog alertDialog = new UIAlertDialog(this);
		alertDialog.setNegativeOnClick("取消", null);
		alertDialog.setTtileMsg("操作询问", msg);
		alertDialog.setPositiveOnClick("删除", new View.OnClickListener() {
			public void onClick(View view) {
				IOUtils.deleteFiles(path);
				// Refresh rescans, so the deleted entry drops out of the list.
				headerBtn.performClick();
			}
		});
		alertDialog.show();
	}

	protected void addToCombine(final CombineTaskModel task) {
		String txt = TextUtils.getHtmlStr("&nbsp;&nbsp;&nbsp;已加入合并任务", "red");
		// A label containing 加入合并任务 (which 已加入合并任务 does) means the task is queued, so this tap
		// removes it and restores the size or finished label.
		if (task.getTextView().getText().toString().indexOf("加入合并任务") != -1) {
			txt = TextUtils.getHtmlStr("&nbsp;&nbsp;&nbsp;文件大小:" + task.getCombineModel().getFileSize(), "red");
			String desFile = saveFolder + File.separator + task.getCombineModel().getFileName();
			// Spaces are stripped, as in the row rendering, to check the file actually written.
			desFile = desFile.replaceAll(" ", "");
			File okFile = new File(desFile);
			if (okFile.exists() && okFile.isFile()) {
				// Unlike the 3 MB tolerance in the row, this check truncates to whole MB and
				// compares strings exactly: 104,333,312 bytes gives 99, so getFileSize must equal
				// 99MB.
				int num = (int) (okFile.length() / 1024 / 1024);
				if ((num + "MB").equals(task.getCombineModel().getFileSize())) {
					txt = TextUtils.getHtmlStr("&nbsp;&nbsp;&nbsp;已合并完成,点击操作", "red");
				}
			}
			taskList.remove(task);
		} else {
			taskList.add(task);
		}
		task.getTextView().setText(Html.fromHtml(txt));
		// The bottom bar and its count follow the queue size and hide when it is empty.
		if (taskList.size() > 0) {
			bottomLayout.setVisibility(View.VISIBLE);
			confirmBtn.setText("执行合并任务(" + taskList.size() + "个)");
		} else {
			bottomLayout.setVisibility(View.GONE);
		}
	}

	protected void showList() {
		AsyncTask task = new AsyncTask(this) {
			List<CombineModel> resultList;

			@Override
			protected void onPreExecute() {
				// The old list is cleared before scanning starts, so the adapter does not keep
				// stale entries.
				dataList.clear();
				setpbar("正在扫描合并列表");
				pbar.show();
			}

			@Override
			protected void onCompleted() {
				pbar.cancel();
				// An IOException from scanVideo yields an empty list, so a failed scan shows the
				// same prompt as an empty folder.
				if (resultList.size() == 0) {
					promptMsg("未扫描到可合并的视频文件!如果存在可合并的缓存视频,请手动选择分段文件路径!");
				}
				dataList = resultList;
				listAdapter.setDataList(dataList);
				listView.setAdapter(listAdapter);
			}

			@Override
			protected void doInBackground() {
				try {
					resultList = scanVideo(cachepath);
				} catch (IOException e) {
					resultList = new ArrayList<CombineModel>();
				}
			}
		};
		task.start();
	}

	private void promptMsg(String msg) {
		// Assigned to the dialog field, not a local, so the button's listener can dismiss it.
		dialog = new UIAlertDialog(this);
		dialog.setOneBtnDialog(true);
		dialog.setTtileMsg("提示", msg);
		dialog.setPositiveOnClick("我知道了", new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only picker results with extras apply; the chosen folder is saved under getCachePathKey
		// so setCachePath restores it, and then the list is refreshed.
		if (FILE_RESULT_CODE == requestCode && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				cachepath = bundle.getString("file");
				zjprefs.putString(getCachePathKey(), cachepath);
				currentpath.setText(cachepath);
				headerBtn.performClick();
			}
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back on key-up is consumed by returning true; during a merge it asks first, otherwise it
		// closes.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			if(isRunning){
				exitActivity();
			}else{
				finish();
			}
		} else {
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	protected void exitActivity() {
		String msg = "正在执行合并任务,返回将终止合并,确认操作?";
		UIAlertDialog alertDialog = new UIAlertDialog(this);
		alertDialog.setNegativeOnClick("取消", null);
		alertDialog.setTtileMsg("操作询问?", msg);
		alertDialog.setPositiveOnClick("终止", new View.OnClickListener() {
			public void onClick(View view) {
				// Closing on confirmation is what ends the running merge.
				finish();
			}
		});
		alertDialog.show();
	}

	@Override
	public void setSkin(){
		SystemUtils.setFont(this.titleView);
		SystemUtils.setFont(this.headerBtn);
		SystemUtils.setFont(this.confirmBtn);
		SystemUtils.setFont(this.currentpath);
		SystemUtils.setFont(this.selectpath);
	}

	/**
	 * Receives the shared queue and the confirm button that the merge run works with.
	 */
	abstract void combineMethod(List<CombineTaskModel> taskList, Button confirmBtn);

	abstract String setTitle();

	abstract String setCachePath();

	/**
	 * Runs on the background thread of showList, so it must not touch views.
	 */
	abstract List<CombineModel> scanVideo(String cachepath) throws IOException;

	abstract String getCachePathKey();
}
