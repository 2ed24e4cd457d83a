/*
 * Loads a theme image from a file under the app's theme folder, returning null instead of a
 * Drawable when no regular file is at that path.
 */
package com.gartetor.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 主题图片工具
 */
public class DrawableUtils {

	/**
	 * 从主题目录读取图片: 主题根目录/theme/path, 文件不存在时为null
	 */
	public static Drawable createFromSkinPath(Context context, String theme, String path) {
		File file = new File(SystemUtils.getAppThemePath(context) + File.separator + theme
				+ File.separator + path.replace("/", File.separator));
		if (!file.isFile()) {
			return null;
		}
		return Drawable.createFromPath(file.getAbsolutePath());
	}
}
