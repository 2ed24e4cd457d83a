/*
 * Encodes a string's UTF-8 bytes as single-line Base64 using android.util.Base64; for example "ab"
 * becomes "YWI=".
 */
package com.gartetor.lib.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64编码工具
 */
public class Base64Utils {

	// 字符串UTF-8字节的Base64文本(不换行)
	public static String encode(String str) {
		return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
