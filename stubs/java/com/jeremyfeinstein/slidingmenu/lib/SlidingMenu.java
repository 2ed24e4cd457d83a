// Stand-in for the SlidingMenu library's SlidingMenu view: written from this project's callers, only the members they use.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 左侧菜单: 内容(above)盖在菜单(behind)上, 打开菜单时内容右移菜单宽度(屏幕宽度减behindOffset)露出菜单,
 * 并在内容左边缘画阴影. 无拖动动画, 滑动相关设置只保存.
 */
public class SlidingMenu extends FrameLayout {

	/** 菜单在左侧 */
	public static final int LEFT = 0;

	/** 仅边缘可滑动 */
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shadow;

	private boolean menuShowing;
	private int behindOffset;
	private int shadowWidth;
	private int mode = LEFT;
	private boolean slidingEnabled = true;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchmodeMarginThreshold;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		shadow = new View(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		update();
	}

	/** 设置内容页面 */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		above.removeAllViews();
		above.addView(view, params);
	}

	/** 设置菜单页面 */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	/** 菜单所在的容器, 用于按其布局参数inflate菜单页面 */
	public ViewGroup getMenuContainer() {
		return behind;
	}

	/**
	 * The mode is only stored and update always places the menu on the left, whereas the library
	 * also lays it out on the right for RIGHT and LEFT_RIGHT.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setTouchmodeMarginThreshold(int touchmodeMarginThreshold) {
		this.touchmodeMarginThreshold = touchmodeMarginThreshold;
	}

	/** 阴影宽度(dimen资源) */
	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		update();
	}

	/** 阴影图片(drawable资源) */
	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** 菜单打开时内容露出的宽度, 菜单宽度为屏幕宽度减此值 */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		update();
	}

	/**
	 * The library fades the menu by this degree while it slides; here the value is only stored and
	 * nothing fades.
	 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/** 关闭菜单 */
	public void showContent() {
		menuShowing = false;
		update();
	}

	/** 打开或关闭菜单 */
	public void toggle() {
		menuShowing = !menuShowing;
		update();
	}

	/** 按当前状态摆放菜单, 内容和阴影 */
	private void update() {
		int menuWidth = getResources().getDisplayMetrics().widthPixels - behindOffset;
		behind.getLayoutParams().width = menuWidth;
		behind.setVisibility(menuShowing ? VISIBLE : GONE);
		above.setTranslationX(menuShowing ? menuWidth : 0);
		shadow.getLayoutParams().width = shadowWidth;
		shadow.setTranslationX(menuWidth - shadowWidth);
		shadow.setVisibility(menuShowing && shadowWidth > 0 ? VISIBLE : GONE);
		requestLayout();
	}
}
