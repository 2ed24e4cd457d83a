/*
 * Keeps an application context and performs blocking GET requests with HttpURLConnection, reading
 * the whole body through IOUtils.read in the caller's charset. On Android, get must run off the
 * main thread.
 */
package com.gartetor.lib.utils;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求工具
 */
public class HttpUtils {

	private static Context context;

	// 初始化, 保存应用上下文
	public static void init(Activity activity) {
		context = activity.getApplicationContext();
	}

	/**
	 * GET请求, 返回响应内容; 连接失败或响应码不是200时抛出异常
	 */
	public static String get(String url, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getResponseCode opens the connection; network errors propagate as IOException.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			return IOUtils.read(conn.getInputStream(), charset);
		} finally {
			// disconnect in finally runs after success, after a non-200 status and after a read
			// failure.
			conn.disconnect();
		}
	}
}
