/*
 * Copies every entry of a bundled properties resource into an ISharedPrefs store, turning each "@"
 * in a key into ":", so "a@b" is stored as "a:b".
 */
package com.gartetor.lib.service;

import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.utils.PropertiesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class MethodRefect {

	/**
	 * 读取配置文件, 将键名中的@替换为:后写入配置参数
	 * 
	 * @param prefs
	 */
	public static void writeInitPrefs(ISharedPrefs prefs) {
		Properties props = getProps();
		if (props != null) {

			Set<Object> keys = props.keySet();
			for (Iterator<Object> it = keys.iterator(); it.hasNext();) {
				Object object = it.next();
				String key = object.toString();
				key = key.replace("@", ":");

				// Values are cast to String as loaded from the properties file.
				prefs.putString(key, (String) props.get(object));
			}
		}
	}

	/**
	 * Returns null when the resource is absent or fails to load; the stream is closed in either
	 * case.
	 */
	private static Properties getProps() {
		String config = "/assets/refect.properties";
		Properties props = null;
		InputStream in = PropertiesUtils.class.getResourceAsStream(config);
		if (in != null) {
			props = new Properties();

			try {
				props.load(in);
			} catch (IOException e) {
				props = null;
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return props;
	}

}
