/*
 * Hosts fragments in a main frame with a left sliding menu. During onCreate a subclass fills
 * fragmentList and leftFragment. When the list is non-empty, its first entry becomes the main
 * content and the menu is configured; otherwise an error is reported through GartetorApp.
 * switchContent swaps the main fragment, or toggles the menu when the same fragment is chosen
 * again. The back key first opens the menu and, while it is open, asks to confirm exit. The push
 * service stops on final destruction.
 */
package com.gartetor.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.gartetor.lib.R;
import com.gartetor.lib.androidpn.AppPushContext;
import com.gartetor.lib.component.IActivityIndicatorView;
import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.component.UIPbar;
import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.context.GartetorApp;
import com.gartetor.lib.slidingmenu.FragmentModel;
import com.gartetor.lib.utils.SystemUtils;

import java.util.List;

/**
 * Function:通用左侧滑出Menu
 */

public abstract class BaseSlidingMenuActivity extends SlidingFragmentActivity {

	protected Fragment mContent;
	protected SlidingMenu leftMenu;
	protected Fragment leftFragment;
	protected UIAlertDialog dialog;
	protected UIAlertDialog menuDialog;
	protected UIPbar pbar;
	protected ISharedPrefs userPrefs;
	protected ISharedPrefs appPrefs;
	protected List<FragmentModel> fragmentList;
	protected String exitAppInfo;
	protected boolean isExit = true;
	protected Handler handler = new Handler();
	protected IActivityIndicatorView indicatorView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gartetor_sliding_menu_frame);
		GartetorApp.setActivity(this);
		dialog = new UIAlertDialog(this);
		userPrefs = new ISharedPrefs(this, "userInfo");
		appPrefs = GartetorApp.appPrefs();
		// Both hooks must assign their fields here, since setSlidingMenu reads fragmentList and
		// commits leftFragment straight away.
		setFragmentList();
		setLeftFragment();
		if(fragmentList != null && fragmentList.size() != 0)
			setSlidingMenu();
		else
			GartetorApp.err("fragmentList不能为空!");
	}
	
	/**
	 * 设置Main页面以及Menu页面
	 */
	protected void setSlidingMenu(){
		//设置main页面
		FragmentModel fragmentModel = fragmentList.get(0);
		switchContent(fragmentModel);
		//设置Menu页面
		leftMenu = getSlidingMenu();
		leftMenu.setMode(SlidingMenu.LEFT);
		// Below, dragging is limited to the edge, with a threshold of screen width / 7: for a
		// 1080-pixel screen, 1080 / 7 = 154 pixels.
		setBehindContentView(R.layout.gartetor_sliding_menu_left_frame);
		//设置是否生效
		leftMenu.setSlidingEnabled(true);
		//设置滑动方式 仅边缘可滑动
		leftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		//移动的边界
		leftMenu.setTouchmodeMarginThreshold(SystemUtils.getScreenWidth(this)/7);
		//设置阴影的宽度
		leftMenu.setShadowWidthRes(R.dimen.shadow_width);
		//设置阴影的图片
		leftMenu.setShadowDrawable(R.drawable.shadow);
		getSupportFragmentManager().beginTransaction().replace(R.id.left_menu_frame, leftFragment).commit();
		// Integer division runs first: 1080 / 10 = 108, times 4 gives 432 pixels of main content
		// left visible while the menu is open.
		leftMenu.setBehindOffset(SystemUtils.getScreenWidth(this)/10 * 4);
		leftMenu.setFadeDegree(0.35f);
	}
	
	/**
	 * 获取Fragment个数
	 * @return Fragment个数
	 */
	public int getFragmentCount(){
		return fragmentList == null ? 0 : fragmentList.size();
	}
	
	/**
	 * 设置页面切换
	 * @param fragment FragmentModel实体
	 */
	public void switchContent(FragmentModel fragment){
		switchContent(fragment.getFragment());
	}

	/**
	 * 设置页面切换
	 * @param fragment Fragment实体
	 */
	public void switchContent(Fragment fragment){
		// This is an identity check: choosing the fragment already shown only opens or closes the
		// menu instead of replacing it.
		if(mContent != null && mContent == fragment){
			toggle();
		}else{
			mContent = fragment;
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, mContent).commit();
			Handler h = new Handler();
			// showContent is posted 50 ms after the replace transaction is queued, closing the
			// menu over the new content.
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					getSlidingMenu().showContent();
				}
			}, 50);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back key-up is consumed while the menu is open, so onKeyDown alone decides what back
		// does.
		if(keyCode == KeyEvent.KEYCODE_BACK && leftMenu.isMenuShowing()){
			return true;
		}
		else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with the menu closed opens it. A back press while the menu is open shows
		// the exit confirmation.
		if(keyCode == KeyEvent.KEYCODE_BACK && !leftMenu.isMenuShowing()){
			toggle();
			return true;
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 后退到Home
	 */
	protected void backToHome() {
		Intent intent= new Intent(Intent.ACTION_MAIN);  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME); 
		startActivity(intent); 
	}

	/**
	 * 设置Menu页面
	 */
	public abstract void setLeftFragment();

	/**
	 * 设置Fragment列表
	 */
	public abstract void setFragmentList();

	@Override
	protected void onResume() {
		super.onResume(); 
		GartetorApp.setActivity(this);
		// The menu is closed on every return to this activity, and GartetorApp is pointed at it
		// again.
		if(leftMenu.isMenuShowing())   
			toggle();
	}

	/**
	 * 获取LeftMenu-SlidiingMenu对象
	 * @return SlidingMenu对象 
	 */
	public SlidingMenu getLeftMenu(){
		return leftMenu;
	}

	/**
	 * 设置进度Dialog切传递正在执行方法的名称
	 * @param msg
	 */
	public void setpbar(String msg){
		pbar = new UIPbar(this, msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("exit");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The dialog is built once. Choosing its single item exits the app directly, with no
		// confirmation, and returning false keeps the standard menu hidden.
		if(menuDialog == null){
			menuDialog = new UIAlertDialog(this);
			menuDialog.setContextMenu(true);
			menuDialog.setFontSize(13f);
			menuDialog.setItems(new String[]{"退出应用"}, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int which, long id) {
					SystemUtils.exit(BaseSlidingMenuActivity.this);
					menuDialog.dismiss();
				}
			});
		}
		if(menuDialog.isShowing())
			UIToast.showMsg(1);
		menuDialog.show();
		return false;
	} 

	/**
	 * 退出应用
	 */
	private void exitApp(){
		UIAlertDialog exitDialog = new UIAlertDialog(this);
		// exitAppInfo becomes the dialog message. A subclass sets it; otherwise it stays null.
		exitDialog.setTtileMsg("退出", exitAppInfo);
		exitDialog.setPositiveOnClick("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.exit(BaseSlidingMenuActivity.this);
			}
		});
		exitDialog.setNegativeOnClick("取消", null);
		exitDialog.show();
	}
	
	@Override
	protected void onDestroy() {
		if (!isChangingConfigurations())
			AppPushContext.stopPushService();
		super.onDestroy();
	}
}
