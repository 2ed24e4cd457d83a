/*
 * Each call opens and parses the properties resource afresh with no caching, returning null if the
 * resource is absent, unreadable or lacks the key.
 */
package com.gartetor.lib.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取类路径上的配置文件/assets/config.properties
 */
public class PropertiesUtils {

	private static final String CONFIG = "/assets/config.properties";

	/**
	 * 获取配置项, 文件或配置项不存在时为null
	 */
	public static String getProperty(String key) {
		// The leading slash resolves the path from the classpath root rather than relative to this
		// class's package.
		InputStream in = PropertiesUtils.class.getResourceAsStream(CONFIG);
		if (in == null) {
			return null;
		}
		Properties props = new Properties();
		try {
			// Reading through a UTF-8 reader keeps non-Latin-1 values intact, whereas
			// Properties.load(InputStream) would decode the bytes as ISO-8859-1.
			props.load(new InputStreamReader(in, "UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// A failure to close is ignored because the properties are already loaded.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return props.getProperty(key);
	}
}
