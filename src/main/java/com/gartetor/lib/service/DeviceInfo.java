/*
 * Reports the external storage root, falling back to a fixed path when storage is not mounted, and
 * the running SDK level.
 */
package com.gartetor.lib.service;

import android.os.Build;
import android.os.Environment;

public class DeviceInfo {

	// 得到Sd卡的路径
	public static String getSdPath() {
		String PATH = "";
		// 判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		if (sdCardExist) {

			PATH = Environment.getExternalStorageDirectory().toString();

		} else {
			PATH = "/mnt/sdcard";
		}

		return PATH;
	}

	// android sdk version
	public static int sdkVersion() {
		return Build.VERSION.SDK_INT;
	}

}
