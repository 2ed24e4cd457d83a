/*
 * Reads and writes whole text files as strings in a named charset and deletes file trees
 * recursively. Reading by path delegates to the stream reader, which buffers the entire content in
 * memory and always closes the stream.
 */
package com.gartetor.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具
 */
public class IOUtils {

	/**
	 * 按编码读取文本文件, 文件不存在时抛出IOException
	 */
	public static String read(String path, String charset) throws IOException {
		// A missing file throws FileNotFoundException, which is a subclass of IOException.
		return read(new FileInputStream(path), charset);
	}

	/**
	 * 按编码读完输入流并关闭
	 */
	static String read(InputStream in, String charset) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 8 KB chunks.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			// Decoding happens once at the end, so multibyte characters split across chunks still
			// decode correctly; an unknown charset name throws UnsupportedEncodingException.
			return new String(out.toByteArray(), charset);
		} finally {
			in.close();
		}
	}

	/**
	 * 按编码写入文本文件, 自动创建上级目录
	 */
	public static void write(String path, String text, String charset) throws IOException {
		// getAbsoluteFile gives a bare relative name a parent; the mkdirs result is ignored, and
		// if it fails, FileOutputStream throws.
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Overwrites any existing file.
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes(charset));
		} finally {
			out.close();
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteFiles(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// listFiles is null for plain files and missing paths, which ends the recursion. Children
		// are removed before their directory because delete fails on a non-empty directory, and
		// every delete result is ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 写入快播qsed文件(UTF-8), 失败时只打印异常
	 */
	public static void writeToQsed(String path, String text) {
		try {
			// Errors are swallowed here, so the caller can't tell whether the file was written.
			write(path, text, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
