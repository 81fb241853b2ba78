/*
 * Parses time strings to epoch milliseconds and formats milliseconds back, both in the default
 * time zone.
 */
package com.sylator.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 旧版时间转换
 */
public class TimeUtils {

	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 按format把时间字符串转成毫秒
	 */
	public static long stringToLong(String strTime, String formatType) throws ParseException {
		// Uses a new, lenient format per call. It throws ParseException when the start of strTime
		// does not fit formatType.
		Date date = new SimpleDateFormat(formatType).parse(strTime);
		return date.getTime();
	}

	/**
	 * 毫秒按dateFormat格式化
	 */
	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}
}
