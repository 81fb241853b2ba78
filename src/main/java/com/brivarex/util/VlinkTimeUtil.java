/*
 * Turns a Date into a relative display label by comparing it with the current time and calendar.
 */
package com.brivarex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 消息时间的显示文字
 */
public class VlinkTimeUtil {

	/**
	 * 一分钟内“刚刚”，一小时内“n分钟前”，今天“HH:mm”，昨天“昨天 HH:mm”，今年“MM-dd HH:mm”，更早“yyyy-MM-dd”。
	 */
	public static String getexpiredDate(Date date) {
		// A date in the future gives a negative difference and so yields "刚刚".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 60 * 60 * 1000L) {
			// Whole minutes by integer division; for example, 150000 ms gives 2.
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String time = new SimpleDateFormat("HH:mm").format(date);
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Checked before the year test so that the day before 1 January, which falls in the
		// previous year, also counts as yesterday.
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + time;
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			// Day-of-year difference within the same year; 0 means earlier today but more than an
			// hour ago.
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return time;
			}
			if (days == 1) {
				return "昨天 " + time;
			}
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
