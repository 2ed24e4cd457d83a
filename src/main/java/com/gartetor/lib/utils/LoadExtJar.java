/*
 * Loads a named class from a jar or dex file at a given path with a DexClassLoader whose parent is
 * the activity's class loader, and returns null when loading throws.
 */
package com.gartetor.lib.utils;

import android.annotation.SuppressLint;
import android.app.Activity;

import dalvik.system.DexClassLoader;

import java.io.File;

/**
 * 加载Jar包中的类
 */
public class LoadExtJar {

	/**
	 * 加载Jar包中的class,失败时返回null
	 * 
	 * @param acitivity
	 *            当前页面实例
	 * @param jarFilePath
	 *            Jar包路径
	 * @param className
	 *            要加载的类名
	 */
	@SuppressLint("NewApi")
	public static Class run(Activity acitivity, String jarFilePath,
			String className) {
		final File jarFile = new File(jarFilePath);
		// Optimized output goes to the jar's own parent directory, and the null native-library
		// path means no native code is searched; parent delegation means classes the app already
		// has resolve from the activity's loader first.
		DexClassLoader cl = new DexClassLoader(jarFile.getAbsolutePath(),
				jarFile.getParent(), null, acitivity.getClassLoader());
		Class descclass = null;
		try {
			descclass = cl.loadClass(className);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return descclass;
	}
}
