/*
 * Builds a screen whose content is a grid of items supplied by a subclass, with title views,
 * shared dialogs and preferences. onCreate sets the fixed layout, registers the activity with
 * GartetorApp, then calls setupGridView, which pulls data through setGridData, and finally wires
 * taps to gridItemOnClick. The back key sends the app to the home screen instead of closing the
 * activity. The options menu is replaced by a one-item dialog that exits the app.
 */
package com.gartetor.lib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartetor.lib.R;
import com.gartetor.lib.component.IActivityIndicatorView;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIPbar;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.component.adapter.GridViewAdapter;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.model.GridViewItem;
import com.gartetor.lib.utils.SystemUtils;

/**
 * Function:带响应事件的网格GridActivity
 */

public abstract class BaseGridViewActivity extends Activity{

	protected RelativeLayout titleLayout;
	protected GridView gridView;
	protected TextView titleView;
	protected GridViewItem[] gridDataArray;
	protected UIPbar pbar;
	protected ISharedPrefs userPrefs;
	protected ISharedPrefs appPrefs;
	protected UIAlertDialog dialog;
	protected UIAlertDialog menuDialog;
	protected Handler handler = new Handler();
	protected IActivityIndicatorView indicatorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupGridView, whose findViewById calls look up gridView,
		// titleView and titleLayout in it.
		setContentView(R.layout.gartetor_gridview_layout);
		GartetorApp.setActivity(this);
		dialog = new UIAlertDialog(this);
		userPrefs = new ISharedPrefs(this, "userInfo");
		appPrefs = GartetorApp.appPrefs();
		// setupGridView must run before setGridClickEvent, which dereferences the gridView field
		// it assigns.
		setupGridView();
		setGridClickEvent();
	}

	/**
	 * 设置GidView点击响应时间
	 */
	private void setGridClickEvent() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				gridItemOnClick(v, position);
			}
		});
	}

	/**
	 * Item点击事件
	 * @param v
	 * @param position
	 */
	public abstract void gridItemOnClick(View v, int position);

	/**
	 * 设置进度Dialog切传递正在执行方法的名称
	 * @param msg
	 */
	public void setpbar(String msg){
		pbar = new UIPbar(this, msg);
	}

	/**
	 * 初始化GridView布局
	 */
	private void setupGridView() {
		gridView = (GridView)findViewById(R.id.gridView);
		titleView = (TextView)findViewById(R.id.titleView);
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		// Subclasses must assign gridDataArray here, because its length is read straight after and
		// the adapter is built from it.
		setGridData();
		GridViewAdapter adapter = new GridViewAdapter(this, gridDataArray);
		adapter.setGridView(gridView);
		int cols = getResources().getInteger(R.integer.num_cols);
		// Rows are the item count divided by the column resource, rounded up: 7 items in 3 columns
		// give (7 + 2) / 3 = 3 rows, and an empty array gives 0.
		adapter.setRowNum((gridDataArray.length + cols - 1) / cols);
		gridView.setAdapter(adapter);
	}

	/**
	 * 设置GridViewItem数组
	 */
	public abstract void setGridData();

	public abstract void setSkin();

	@Override
	protected void onResume() {
		super.onResume();
		setSkin();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("exit");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if(menuDialog == null){
			menuDialog = new UIAlertDialog(this);
			menuDialog.setContextMenu(true);
			menuDialog.setFontSize(13f);
			menuDialog.setItems(new String[]{"退出应用"}, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int which, long id) {
					exitApp();
					menuDialog.dismiss();
				}
			});
		}
		if(menuDialog.isShowing())
			UIToast.showMsg(1);
		menuDialog.show();
		// Returning false keeps the standard options menu from opening, so only the custom dialog
		// appears.
		return false;
	} 

	private void exitApp(){
		SystemUtils.exit(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back is handled on key-up: a main/home intent brings the launcher forward, which leaves
		// this activity in the background rather than finishing it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent= new Intent(Intent.ACTION_MAIN);  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME); 
			startActivity(intent); 
		}else{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back key-down is consumed without action so the default finish never runs before onKeyUp
		// handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
