/*
 * Converts between second-based timestamps, date strings and Date objects, formats countdowns and
 * week days, and walks calendar days, using the default locale and time zone.
 */
package com.sylator.android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 时间工具。时间戳都以秒为单位（与服务器一致）。
 */
public class TimeUtils {

	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	/**
	 * 按 format 解析 time，返回秒
	 */
	public static long getTimeStempByFormat(String time, String format) throws ParseException {
		// Dividing milliseconds by 1000 drops any sub-second part; a string that does not match
		// format throws ParseException.
		return new SimpleDateFormat(format, Locale.getDefault()).parse(time).getTime() / 1000;
	}

	// "yy-MM-dd"
	public static long getTimeStemp(String date) throws ParseException {
		return getTimeStempByFormat(date, "yy-MM-dd");
	}

	// "yy-MM-dd HH:mm"
	public static long getDataAndTimeStemp(String dateTime) throws ParseException {
		return getTimeStempByFormat(dateTime, "yy-MM-dd HH:mm");
	}

	public static long getCurrentTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 秒级时间戳按 format 格式化
	 */
	public static String getTime(long timeStemp, SimpleDateFormat format) {
		// Multiplying the long timestamp by 1000 turns seconds back into the milliseconds Date
		// expects.
		return format.format(new Date(timeStemp * 1000));
	}

	public static String dateToStr(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * 倒计时显示：秒数 -> "mm:ss"，超过一小时为 "HH:mm:ss"
	 */
	public static String cal(int second) {
		// 3725 seconds gives 1 h, 2 min, 5 s and prints "01:02:05"; 125 prints "02:05", since
		// hours appear only when nonzero.
		int h = second / 3600;
		int m = second % 3600 / 60;
		int s = second % 60;
		if (h > 0) {
			return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", m, s);
	}

	public static String getWeekOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes WEEK_DAYS, which
		// starts with Sunday.
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * date（yy-MM-dd）之后 month 个月、day 天、year 年的日期，格式同 date
	 */
	public static String getLastMonth(String date, int month, int day, int year) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd", Locale.getDefault());
		Calendar cal = Calendar.getInstance();
		cal.setTime(format.parse(date));
		// Years, then months, then days are added, and the order matters at month ends: from day
		// 30 of a 31-day month followed by a 28-day month, month 1 and day 1 clamp to day 28 and
		// then reach day 1 of the following month.
		cal.add(Calendar.YEAR, year);
		cal.add(Calendar.MONTH, month);
		cal.add(Calendar.DATE, day);
		return format.format(cal.getTime());
	}

	/**
	 * dBegin 到 dEnd（含两端）之间的每一天
	 */
	public static List<Date> findDates(Date dBegin, Date dEnd) {
		List<Date> dates = new ArrayList<Date>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(dBegin);
		// Each entry keeps dBegin's time of day, so dEnd's own day is included only when its time
		// is not earlier; a begin after end gives an empty list.
		while (!cal.getTime().after(dEnd)) {
			dates.add(cal.getTime());
			cal.add(Calendar.DATE, 1);
		}
		return dates;
	}

	public static boolean areSameDay(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		// Year plus day-of-year identifies the calendar day in the default time zone.
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}
}
