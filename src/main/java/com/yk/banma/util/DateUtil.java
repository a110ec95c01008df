package com.yk.banma.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text helpers. Server times are "yyyy-MM-dd HH:mm:ss" in the phone's time zone.
 */
public class DateUtil {

	private static final String PATTERN_FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Parses date with pattern; null when it does not match.
	 */
	public static Date strToDate(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String dateToStr(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * Rewrites date from one pattern to another, e.g. "2019-03-22 10:00:00" to "2019-03-22". Text
	 * that does not match fromPattern comes back unchanged.
	 */
	public static String format(String date, String fromPattern, String toPattern) {
		Date d = strToDate(date, fromPattern);
		if (d == null) {
			return date;
		}
		return dateToStr(d, toPattern);
	}

	/**
	 * Milliseconds from now until endTime (negative once it has passed); 0 when endTime does not
	 * match pattern.
	 */
	public static long getIntervalTime(String endTime, String pattern) {
		Date end = strToDate(endTime, pattern);
		if (end == null) {
			return 0;
		}
		return end.getTime() - System.currentTimeMillis();
	}

	/**
	 * How long ago time was: "刚刚", "N分钟前", "N小时前", "N天前" (under 30 days), else the date
	 * "yyyy-MM-dd". Text that is not "yyyy-MM-dd HH:mm:ss" comes back unchanged.
	 */
	public static String getTimerule(String time) {
		Date d = strToDate(time, PATTERN_FULL);
		if (d == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - d.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return dateToStr(d, "yyyy-MM-dd");
	}

	/**
	 * The current time as "yyyyMMddHHmmss", used as a folder name in upload keys.
	 */
	public static String getCurrentTime() {
		return dateToStr(new Date(), "yyyyMMddHHmmss");
	}
}
