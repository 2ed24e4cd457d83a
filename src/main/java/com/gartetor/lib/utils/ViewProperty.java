package com.gartetor.lib.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View属性
 */
@SuppressWarnings("deprecation")
public class ViewProperty {

	/**
	 * 给指定控件添加背景图片
	 * 
	 * @param view
	 *            需要设置的视图控件
	 * @param drawable
	 *            要设置的图片
	 */
	public static void setBackgroundDrawable(View view, Drawable drawable) {
		// This deprecated setter is used without an API-level check so older platform versions
		// keep working.
		view.setBackgroundDrawable(drawable);
	}

}
