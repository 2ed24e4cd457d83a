// Stand-in for the SlidingMenu library's SlidingFragmentActivity: written from this project's callers, only the members they use.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 窗口内容为一个SlidingMenu: setContentView的页面放在其内容层, setBehindContentView的页面放在其菜单层,
 * 两个页面中的View都可用findViewById找到.
 */
public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		View view = getLayoutInflater().inflate(layoutResID, slidingMenu, false);
		setContentView(view, view.getLayoutParams());
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		slidingMenu.setContent(view, params);
		attachSlidingMenu();
	}

	/**
	 * 设置菜单页面
	 * @param layoutResID 布局
	 */
	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu.getMenuContainer(), false));
		attachSlidingMenu();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		slidingMenu.toggle();
	}

	/** 首次设置页面时把SlidingMenu设为窗口内容 */
	private void attachSlidingMenu() {
		// Unlike the library, which throws in onPostCreate when setBehindContentView was not
		// called, this stub attaches the menu on whichever page is set first and checks nothing.
		if (slidingMenu.getParent() == null)
			super.setContentView(slidingMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
}
