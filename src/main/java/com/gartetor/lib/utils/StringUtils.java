/*
 * Static string helpers. They cover unicode-escape decoding, first-number extraction, URL encoding
 * and decoding, tokenizing, cutting between markers, random and page-count values, shortening,
 * blank checks, and filling '?' placeholders in order. replaceWithArray relies on the private
 * subStrCount to check that the argument count matches the placeholders before replacing. Encoding
 * failures are printed and the input is returned unchanged.
 */
package com.gartetor.lib.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	/**
	 * unicode转Str
	 * 
	 * @param str
	 * @return
	 */
	public static String unicode2Str(String str) {
		String regex = "\\\\u[0-9a-fA-F]{4}";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(str);
		while (matcher.find()) {
			String findStr = matcher.group();
			char ch = (char) Integer.parseInt(findStr.substring(2), 16);
			str = str.replace(findStr, String.valueOf(ch));
		}
		return str;
	}

	/**
	 * 获取数字字段
	 * 
	 * @param str
	 * @return
	 */
	public static long getNumStr(String str) {
		String output = null;
		String regex = "\\d+";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(str);
		// Takes only the first digit run, so "ep12-13" gives 12. No digits gives 0, and a run
		// beyond long range makes parseLong throw.
		if (matcher.find()) {
			output = matcher.group();
		}
		return output != null ? Long.parseLong(output) : 0;
	}

	/**
	 * URL加密
	 * 
	 * @param text
	 * @return
	 */
	public static String encode(String text) {
		try {
			text = URLEncoder.encode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * URL解密
	 * 
	 * @param text
	 * @return
	 */
	public static String decode(String text) {
		try {
			text = URLDecoder.decode(text, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * 分割字符串
	 * 
	 * @return
	 */
	public static List<String> split(String splitStr, String delimiter) {
		List<String> list = new ArrayList<String>();
		// Each character of delimiter separates tokens and empty tokens are dropped, so "a,,b"
		// split on "," gives [a, b].
		StringTokenizer st = new StringTokenizer(splitStr, delimiter);
		while (st.hasMoreTokens()) {
			list.add(st.nextToken());
		}
		return list;
	}

	/**
	 * 截取一个字符串
	 * 
	 * @param src
	 * @param begin
	 * @param end
	 * @return
	 */
	public static String substring(String src, String begin, String end) {
		// The result starts at begin itself and stops before end. For example, "x[ab]y" with "["
		// and "]" gives "[ab". A missing begin starts at 0, and a missing end runs to the string's
		// end.
		int startPos = src.indexOf(begin);
		startPos = (startPos == -1 ? 0 : startPos);
		int endPos = src.indexOf(end, startPos + begin.length());
		endPos = (endPos == -1 ? src.length() : endPos);
		return src.substring(startPos, endPos);
	}

	/**
	 * 获取一个整数的随机数
	 * 
	 * @param range
	 *            随机的范围
	 * @return
	 */
	public static String getRandomNum(int range) {
		// range * random() lies in [0, range), and truncation gives 0 to range-1 for a positive
		// range.
		int num = (int) (range * Math.random());
		return num + "";
	}

	/**
	 * 页次总数
	 */
	public static int getPageCount(String str) {
		// The 5 is the marker's length, so "页次:1/12页" yields the text between the marker and the
		// next "页", which is 12.
		int start = str.indexOf("页次:1/");
		int end = str.indexOf("页", start + 5);
		return Integer.valueOf(str.substring(start + 5, end));
	}

	/**
	 * 数字格式化 example:numFormat(num,"##,###");
	 * 
	 * @param num
	 * @param format
	 * @return
	 */
	public static String numFormat(int num, String format) {
		DecimalFormat df = new DecimalFormat(format);
		return df.format(num);
	}

	/**
	 * 超过7个字符时截取前6个字符并加上省略号
	 * 
	 * @param str
	 *            原字符串
	 * @return
	 */
	public static String getSimpleStr(String str) {
		if (str != null) {
			// More than 7 characters keeps the first 6 plus "...", so "abcdefgh" becomes
			// "abcdef..."; exactly 7 stays unchanged.
			if (str.length() > 7) {
				str = str.substring(0, 6) + "...";
			}
		}
		return str;
	}

	/**
	 * 判断字符串是否不为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotBlank(String str) {
		// Only null and "" count as blank; whitespace-only text is not blank.
		return (str != null && !"".equals(str));
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		return (str == null || "".equals(str));
	}

	/**
	 * 批量替换字符串
	 * 
	 * @param url
	 *            要被替换的源字符串
	 * @param obj
	 *            依次替换源字符串中每个"?"的参数,个数须与"?"个数相同
	 * @return 返回已经替换好了的字符串
	 * @throws Exception
	 */
	public static String replaceWithArray(String url, Object... obj)
			throws Exception {

		String result = url;
		if (url == null || url.equals("") || obj == null) {
			return result;
		}

		int arrayLength = obj.length;
		int subStrCount = subStrCount(url, "?");

		if (arrayLength != subStrCount) {
			throw new Exception("替换的参数个数不正确!" + subStrCount + "个\"?\"对应了"
					+ arrayLength + "个参数");
		}

		String regex = "\\?";
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(url);
		int i = 0;
		// 按原字符串中的位置替换,参数中的"?"和"$"原样保留
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			// The matcher scans the original url, so a '?' inside an inserted value is never
			// replaced again. For example, "a=?&b=?" with (1, "x") gives "a=1&b=x".
			matcher.appendReplacement(sb, Matcher.quoteReplacement(obj[i].toString()));
			i++;
		}
		matcher.appendTail(sb);
		result = sb.toString();
		return result;
	}

	/**
	 * 返回字符串在一个字符串中出现的次数
	 * 
	 * @param str
	 * @param substr
	 * @return
	 */
	private static int subStrCount(String str, String substr) {
		int count = 0;
		int start = 0;
		// Counts non-overlapping occurrences by jumping past each match, so "??" contains "?"
		// twice.
		while (start >= 0 && start < str.length()) {
			start = str.indexOf(substr, start);
			if (start >= 0) {
				count++;
				start += substr.length();
			}
		}
		return count;
	}

}
