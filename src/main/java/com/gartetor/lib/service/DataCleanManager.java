/*
 * Empties four app-private directories by deleting each child recursively through
 * IOUtils.deleteFiles, while keeping the directories themselves.
 */
package com.gartetor.lib.service;

import android.content.Context;

import com.gartetor.lib.utils.IOUtils;

import java.io.File;

/**
 * 清除应用数据
 */
public class DataCleanManager {

	/**
	 * 清空应用的缓存、文件、数据库和首选项目录
	 */
	public static void cleanApplicationData(Context context) {
		cleanFolder(context.getCacheDir());
		cleanFolder(context.getFilesDir());
		// getDatabasePath with any name resolves inside the databases directory, so its parent is
		// that directory even if the named file doesn't exist.
		cleanFolder(context.getDatabasePath("x").getParentFile());
		cleanFolder(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
	}

	// 删除目录下的所有内容, 保留目录本身
	private static void cleanFolder(File folder) {
		File[] files = folder.listFiles();
		// listFiles returns null for a missing folder or one that isn't a directory, and that case
		// is skipped.
		if (files != null) {
			for (File file : files) {
				IOUtils.deleteFiles(file.getAbsolutePath());
			}
		}
	}
}
