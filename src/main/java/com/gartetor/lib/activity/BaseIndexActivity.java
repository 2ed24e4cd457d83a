/*
 * Base for a home screen that shares dialog, progress-bar and preference setup with the other base
 * activities and applies setSkin on each resume. The back key opens the device home screen instead
 * of finishing. The options menu becomes a single exit dialog. The push service is stopped when
 * the activity is destroyed for good.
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

import com.gartetor.lib.androidpn.AppPushContext;
import com.gartetor.lib.component.IActivityIndicatorView;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIPbar;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.utils.SystemUtils;

/**
 * Function:通用首页Activity
 */

public abstract class BaseIndexActivity extends Activity {

	protected UIAlertDialog dialog;
	protected UIAlertDialog menuDialog;
	protected UIPbar pbar;
	protected ISharedPrefs userPrefs;
	protected Handler handler = new Handler();
	protected boolean isExit = true;
	protected ISharedPrefs appPrefs;
	protected IActivityIndicatorView indicatorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// GartetorApp is pointed at this activity before the dialog and preferences are created.
		GartetorApp.setActivity(this);
		dialog = new UIAlertDialog(this);
		userPrefs = new ISharedPrefs(this, "userInfo");
		appPrefs = GartetorApp.appPrefs();
	}
	
	/**
	 * 设置进度Dialog切传递正在执行方法的名称
	 * @param msg
	 */
	public void setpbar(String msg){
		pbar = new UIPbar(this, msg);
	}

	/**
	 * 设置皮肤
	 */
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
		// The dialog is built lazily, once, and reused on later menu presses. Tapping its item
		// exits through SystemUtils and then dismisses the dialog.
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
		// False stops the standard options menu from showing, leaving the custom dialog in its
		// place.
		return false;
	} 

	private void exitApp(){
		SystemUtils.exit(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		// The home intent sends the task to the background. The matching key-down returns true
		// with no action, so the default back handling never finishes this activity.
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
		if(keyCode == KeyEvent.KEYCODE_BACK){
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Stops the push service before the activity is torn down, but not when a configuration
		// change only recreates it; started during launch by GartetorApp.initAppPush.
		if (!isChangingConfigurations())
			AppPushContext.stopPushService();
		super.onDestroy();
	}
}
