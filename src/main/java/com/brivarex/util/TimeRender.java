/*
 * Formats the current time or given dates with SimpleDateFormat patterns and parses the
 * "yyyy-MM-dd HH:mm:ss" form back into a Date, building a new formatter in each call.
 */
package com.brivarex.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRender {

	private static SimpleDateFormat formatBuilder;

	/**
	 * Uses the default locale and time zone, so the same instant can render differently on
	 * different devices.
	 */
	public static String getDate(String format) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat(format);
		return formatBuilder.format(new Date());
	}

	public static String getDate() {
		System.out.println();
		return getDate("yyyy-MM-dd HH:mm:ss");

	}

	/**
	 * A null date yields an empty string rather than an exception.
	 */
	public static String getDateYYYY(Date date) {
		if (null == date) {
			return "";
		}
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatBuilder.format(date);
	}
	
	/**
	 * Takes milliseconds since the epoch, rendered in the default time zone.
	 */
	public static String getDateYYYY(long date) {
		Date date2 = new Date(date);
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatBuilder.format(date2);
	}

	/**
	 * Only the time of day is kept, e.g. 14:05:09.
	 */
	public static String getDate(Date date) {
		if (null == date) {
			return "";
		}
		SimpleDateFormat formatBuilder = new SimpleDateFormat("HH:mm:ss");
		return formatBuilder.format(date);
	}

	/**
	 * Returns null when the text does not match the pattern; the failing input is logged.
	 */
	public static Date parseDateYYYHHMMDD(String date) {
		SimpleDateFormat formatBuilder = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date datel = null;
		try {
			datel = formatBuilder.parse(date);
		} catch (Exception e) {
			Log.i("error", date+"");
			e.printStackTrace();
		}
		return datel;
	}

}
