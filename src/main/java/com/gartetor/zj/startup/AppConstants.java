package com.gartetor.zj.startup;

/**
 * 应用全局状态
 */
public class AppConstants {

	/**
	 * 自定义合并是否正在执行;置为false时合并终止
	 */
	public static boolean isRunning;
}
