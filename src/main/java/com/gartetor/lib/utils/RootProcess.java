/*
 * Runs shell commands through a fresh su process on each call. init starts the process and wraps
 * its stdin and stdout as UTF-8. The command is then written, followed by exit, and stdout is read
 * to end of stream. Finally, close releases both streams and destroys the process. The process and
 * stream handles are static fields shared by every call, so calls must not overlap.
 */
package com.gartetor.lib.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * ROOT执行方式
 */
public class RootProcess {

	private static Process process = null; // 进程
	private static PrintWriter out = null; // 进程输出流
	private static BufferedReader br = null; // 进程输入流

	// 初始化进程
	private static void init() {
		try {
			process = Runtime.getRuntime().exec("su");
			out = new PrintWriter(new OutputStreamWriter(
					process.getOutputStream(), "utf-8"));
			br = new BufferedReader(new InputStreamReader(
					process.getInputStream(), "utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行并等待
	 * 
	 * @param cmd
	 * @return
	 */
	public static List<String> execute(String cmd) {
		init();
		List<String> lines = new ArrayList<String>();
		String line = "";
		try {
			// 输出，并退出
			out.println(cmd);
			// "exit" ends the shell after the command, which closes stdout so the readLine loop
			// below reaches null instead of blocking.
			out.println("exit");
			out.flush();
			// Only stdout is read; anything the command writes to stderr is not captured.
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return lines;
	}

	public static boolean isRoot() {
		// Root is assumed when listing /data yields at least one line of output.
		return executeSilent("ls /data") != -1;
	}

	/**
	 * 执行但不返回输出内容,有输出时返回0,否则返回-1
	 * 
	 * @param cmd
	 * @return
	 */
	public static int executeSilent(String cmd) {
		init();
		int value = -1;
		String line = "";
		try {
			out.println(cmd);
			out.println("exit");
			out.flush();
			while ((line = br.readLine()) != null) {
				value = 0;
			}
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return value;
	}

	private static void close() {
		if (out != null) {
			out.close();
		}
		if (br != null) {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (process != null) {
			process.destroy();
		}
	}

}
