/*
 * Date and time helpers built on Calendar and a new SimpleDateFormat per call. They parse strings
 * to milliseconds or Date with fallbacks, format milliseconds or a Date by pattern, and turn a
 * second count into Chinese duration text. They also build a 42-cell Monday-first month grid and
 * this week's dates from Monday through today. The only shared field is the default pattern, used
 * by the overloads that take no pattern.
 */
package com.gartetor.lib.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

	// 时间格式
	private static String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 获取当前时间(ms)
	 * 
	 * @return
	 */
	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取当前天对应的Calendar
	 * 
	 * @return Calendar
	 */
	public static Calendar getTodayCalendar() {
		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		return calendar;
	}

	/**
	 * 把秒转换成时间格式
	 * 
	 * @param seconds
	 * @return String
	 */
	public static String parseIntDate(long seconds) {
		String s = null;
		// Leftover seconds are dropped above one minute, so 3725 gives 1小时2分钟.
		if (seconds < 60) {
			s = seconds + "秒";
		} else if (seconds < 3600) {
			int minutes = (int) (seconds / 60);
			s = minutes + "分钟";
		} else if (seconds < 86400) {
			int hours = (int) (seconds / 3600);
			int minutes = (int) ((seconds - hours * 3600) / 60);
			s = hours + "小时" + minutes + "分钟";
		} else {
			// For example, 90061 seconds is 1 day, 1 hour and 61 leftover seconds, so it gives
			// 1天1小时1分钟.
			int days = (int) (seconds / 86400);
			int hours = (int) ((seconds - days * 86400) / 3600);
			int minutes = (int) ((seconds - days * 86400 - hours * 3600) / 60);
			s = days + "天" + hours + "小时" + minutes + "分钟";
		}
		return s;
	}

	/**
	 * yyyy-MM-dd或yyyy-MM-dd HH:mm:ss格式的字符串日期转换为Int时间错
	 * 
	 * @param strDate
	 * @return Int or -1
	 */
	public static long formatDateStringToInt(String strDate, String _format) {
		SimpleDateFormat format = new SimpleDateFormat(_format, Locale
				.getDefault());
		// Stays -1 when parsing throws; the empty catch hides the reason.
		long l = -1;
		try {
			Date time = format.parse(strDate);
			l = time.getTime();
		} catch (Exception e) {
		}
		return l;
	}

	/**
	 * 格式化String类型的日期字符，返回Date对象
	 * 
	 * @param strDate
	 *            ，format
	 * @return Date
	 * @until if parse error, nowDate will be returned
	 */
	public static Date formatDateStringToDate(String strDate, String _format) {
		SimpleDateFormat format = new SimpleDateFormat(_format, Locale
				.getDefault());
		Date date;
		try {
			date = format.parse(strDate);
		} catch (Exception e) {
			// A parse failure yields the current time, so callers cannot tell it apart from a real
			// current date.
			date = new Date();
		}
		return date;
	}

	/**
	 * 格式化String类型的日期字符，返回Date对象
	 * 
	 * @param strDate
	 *            ，format
	 * @return Date
	 * @until if parse error, nowDate will be returned
	 */
	public static Date formatDateStringToDate(String strDate) {
		SimpleDateFormat format = new SimpleDateFormat(DEFAULT_DATE_PATTERN,
				Locale.getDefault());
		Date date;
		try {
			date = format.parse(strDate);
		} catch (Exception e) {
			date = new Date();
		}
		return date;
	}

	/***
	 * 根据年，月返回一个月中的日期列表
	 * 
	 * @param year
	 *            ，month
	 * @return
	 */
	public static List<String> getDaysOfMonth(int year, int month) {
		List<String> daysOfMonth = new ArrayList<String>();
		// 42 cells hold six weeks of seven days, enough for any month's layout.
		int[] date = new int[42];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// month goes straight into Calendar.MONTH, so it is zero-based (0 is January).
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
		if (dayInWeek == Calendar.SUNDAY)
			dayInWeek = 8;
		// Converts DAY_OF_WEEK to a Monday-first zero-based column. Monday (2) becomes 0, Saturday
		// (7) becomes 5, and Sunday (1) becomes 8 then 6.
		dayInWeek -= 2;
		date[dayInWeek] = 1;
		if (dayInWeek > 0) {
			// Day 0 rolls back to the previous month's last day. The loop then fills the leading
			// cells backwards; for example, with a 31-day previous month and column 2, cells 1 and
			// 0 get 31 and 30.
			calendar.set(Calendar.DAY_OF_MONTH, 0);
			int dayInmonth = calendar.get(Calendar.DAY_OF_MONTH);
			for (int i = dayInWeek - 1; i >= 0; i--) {
				date[i] = dayInmonth;
				dayInmonth--;
			}
			// Moves the calendar, now in the previous month, to the first displayed cell so the
			// output loop starts there.
			calendar.set(Calendar.DAY_OF_MONTH, date[0]);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Output comes from stepping the calendar one day 42 times, so the list always has 42
		// dates and may run into the next month.
		for (int i = 0; i < date.length; i++) {
			String datetime = sdf.format(calendar.getTime());
			daysOfMonth.add(datetime);
			calendar.add(Calendar.DATE, 1);
		}

		return daysOfMonth;
	}

	/**
	 * 返回本周周一到今天的日期列表
	 * 
	 * @param
	 * @return
	 */
	public static String[] getWeekDay() {
		String[] dates = new String[7];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		int min = calendar.getActualMinimum(Calendar.DAY_OF_WEEK);
		int current = calendar.get(Calendar.DAY_OF_WEEK);
		// Maps DAY_OF_WEEK to Monday=1 through Sunday=7.
		current = current - 1;
		current = current == 0 ? 7 : current;
		// Adding min - current steps back to Monday. For example, Wednesday (current 3) moves back
		// 2 days, and Sunday (current 7) moves back 6.
		calendar.add(Calendar.DAY_OF_WEEK, min - current);
		Date d = calendar.getTime();
		dates[0] = "星期一 " + sdf.format(d);
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		d = calendar.getTime();
		dates[1] = "星期二 " + sdf.format(d);
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		d = calendar.getTime();
		dates[2] = "星期三 " + sdf.format(d);
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		d = calendar.getTime();
		dates[3] = "星期四 " + sdf.format(d);
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		d = calendar.getTime();
		dates[4] = "星期五 " + sdf.format(d);
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		d = calendar.getTime();
		dates[5] = "星期六 " + sdf.format(d);
		calendar.add(Calendar.DAY_OF_WEEK, 1);
		d = calendar.getTime();
		dates[6] = "星期日 " + sdf.format(d);
		// Keeps only Monday through today, so on Wednesday the result has 3 entries.
		String[] result = new String[current];
		for (int i = 0; i < current; i++) {
			result[i] = dates[i];
		}

		return result;
	}

	/**
	 * getWeekOfDate()返回周几日期
	 * 
	 * @param
	 * @return
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs 1 to 7 starting from Sunday, which lines up with weekDays starting at
		// 星期日.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;

		return weekDays[w];
	}

	/**
	 * 将毫秒时间应用指定的pattern格式输出
	 * 
	 * @param long time, String pattern
	 * @return
	 */
	public static String dateFormat(long time, String pattern) {
		// No locale is given here, unlike the Date overload, so the default locale applies; the
		// long is boxed and formatted as epoch milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(time);
	}

	/**
	 * 将Date类型日期应用指定的pattern格式输出
	 * 
	 * @param Date
	 *            date, String pattern
	 * @return
	 */
	public static String dateFormat(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(date);
	}

	/**
	 * 将毫秒格式化成 yyyy-MM-dd HH:mm:ss输出
	 * 
	 * @param long time
	 * @return
	 */
	public static String dateFormat(long time) {
		// Goes through the long overload with the default locale, while the Date overloads format
		// with Locale.CHINA.
		return dateFormat(time, DEFAULT_DATE_PATTERN);
	}

	/**
	 * 将Date类型日期格式化成 yyyy-MM-dd HH:mm:ss输出
	 * 
	 * @param Date
	 *            date
	 * @return
	 */
	public static String dateFormat(Date date) {
		return dateFormat(date, DEFAULT_DATE_PATTERN);
	}

	/**
	 * 输出指定的格式的 Now date
	 * 
	 * @return
	 */
	public static String getTodayDate() {
		return dateFormat(new Date(), "yyyy 年 MM 月 dd 日");
	}

	/**
	 * 将Date类型日期应用指定格式输出
	 * 
	 * @param date
	 * @return
	 */
	public static String getDate(Date date) {
		return dateFormat(date, "yyyy 年 MM 月 dd 日");
	}

}
