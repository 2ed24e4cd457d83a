/*
 * Scans a cache directory in which each subdirectory holds one video split into files whose names
 * begin with a number, and returns one CombineModel per subdirectory that has any such file. scan
 * walks the subdirectories in pathname order, asks segments for the numbered files in numeric
 * order, sums their sizes and derives the display name and extension. When defaultExt is given,
 * the name comes from infoTitle instead of the folder name. SEG is the only shared state.
 */
package com.gartetor.zj.combine.service;

import com.alibaba.fastjson.JSON;
import com.gartetor.lib.utils.IOUtils;
import com.gartetor.zj.combine.model.CombineModel;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 缓存目录扫描:每个子目录是一个视频,其中以数字开头的文件是分段,按数字大小排序
 */
class CacheScanner {

	private static final Pattern SEG = Pattern.compile("^(\\d+)");

	/**
	 * @param cachepath 缓存目录
	 * @param type 视频类型
	 * @param defaultExt 为null时以子目录名命名;否则取info文件的title,分段无扩展名时用defaultExt
	 */
	static List<CombineModel> scan(String cachepath, String type, String defaultExt) {
		List<CombineModel> list = new ArrayList<CombineModel>();
		// A missing or unreadable cache path makes listFiles return null, which gives an empty
		// list.
		File[] folders = new File(cachepath).listFiles();
		if (folders == null)
			return list;
		Arrays.sort(folders);
		for (File folder : folders) {
			if (!folder.isDirectory())
				continue;
			List<File> segs = segments(folder);
			if (segs.isEmpty())
				continue;
			List<String> segList = new ArrayList<String>();
			long length = 0;
			for (File seg : segs) {
				segList.add(seg.getAbsolutePath());
				length += seg.length();
			}
			String segName = segs.get(0).getName();
			int dot = segName.lastIndexOf('.');
			// The dot is kept: "0.flv" gives ".flv", "1.part.mp4" gives ".mp4", and a name with no
			// dot gives "".
			String ext = dot != -1 ? segName.substring(dot) : "";
			String name = folder.getName();
			if (defaultExt != null) {
				name = infoTitle(folder);
				if (ext.equals(""))
					ext = defaultExt;
			}
			CombineModel model = new CombineModel();
			model.setFileName(name + ext);
			model.setFilePath(folder.getAbsolutePath());
			model.setSegVideoList(segList);
			model.setFileLength(length);
			// Integer division truncates twice: 5,500,000 bytes gives 5371 KiB and then "5MB", and
			// anything under 1 MiB shows "0MB".
			model.setFileSize(length / 1024 / 1024 + "MB");
			model.setType(type);
			list.add(model);
		}
		return list;
	}

	/**
	 * 子目录中以数字开头的文件,按该数字的大小排序(2在10之前)
	 */
	private static List<File> segments(File folder) {
		List<File> segs = new ArrayList<File>();
		File[] files = folder.listFiles();
		if (files == null)
			return segs;
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && SEG.matcher(file.getName()).find())
				segs.add(file);
		}
		Collections.sort(segs, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// BigInteger compares a digit run of any length without overflow, and puts "2.flv"
				// before "10.flv".
				return number(a).compareTo(number(b));
			}
		});
		return segs;
	}

	private static BigInteger number(File file) {
		Matcher m = SEG.matcher(file.getName());
		// This find always succeeds because segments admits only names that match SEG, and it must
		// run before group(1) can be read.
		m.find();
		return new BigInteger(m.group(1));
	}

	/**
	 * info文件(JSON)中的title,缺失、为空或无法解析时用子目录名
	 */
	private static String infoTitle(File folder) {
		try {
			String title = JSON.parseObject(IOUtils.read(new File(folder, "info").getAbsolutePath(), "utf-8"))
					.getString("title");
			if (title != null && !title.trim().equals(""))
				return title;
		} catch (Exception e) {
			// Missing or unreadable info: fall back to the folder name.
		}
		return folder.getName();
	}
}
