/*
 * Wraps one private SharedPreferences file per name. Each put commits synchronously, so the value
 * is stored when the call returns, and each get falls back to the given default when the key is
 * missing.
 */
package com.gartetor.lib.component;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项文件的读写, 写入后立即保存
 */
public class ISharedPrefs {

	private SharedPreferences prefs;

	public ISharedPrefs(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit blocks the calling thread until the write finishes; its boolean result is
		// discarded.
		prefs.edit().putString(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
