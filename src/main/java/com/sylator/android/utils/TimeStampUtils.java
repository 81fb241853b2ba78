/*
 * Formats Unix timestamps given in seconds as text: clock times labelled 今天/昨天/前天, relative "ago"
 * strings, dates, and countdown strings built from millisecond differences. IntToLong turns
 * seconds into milliseconds, and each formatter then renders "yyyy-MM-dd HH:mm:ss" in the device's
 * default time zone and cuts fixed positions out of it: 0–10 for the date, 5–7 for the month, 8–10
 * for the day and 11–16 for HH:mm. getTime and getDistanceTime compare those month and day digits
 * with today or with each other. The countdown methods split a duration into days, hours, minutes
 * and seconds. Most methods catch every exception, log it, and return whatever the result held,
 * often null.
 */
package com.sylator.android.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeStampUtils {
	private static final String TAG = "TimeStampUtils";

	public static String getTime(String timeStamp) {
		// Empty input skips parsing and returns ""; once parsing starts, any failure leaves the
		// result null.
		String time = "";
		if (!"".equals(timeStamp)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = null;
			try {
				int timeInt = NumberUtils.StrToInt(timeStamp);
				String str = sdf.format(new Timestamp(IntToLong(timeInt)));
				time = str.substring(11, 16);
				String month = str.substring(5, 7);
				String day = str.substring(8, 10);
				// Example: a stamp from yesterday in the current month gives "昨天 14:05", while one
				// from another month or more than two days back gives only "yyyy-MM-dd".
				String date = getDate(month, day);
				if (date != null) {
					time = "" + getDate(month, day) + " " + time;
				} else {
					time = str.substring(0, 10);
				}
			} catch (Exception e) {
				EGLoger.i(TAG, e.toString());
			}
		}
		return time;

	}

	public static String getTime(int timeStamp) {
		// Works like the String overload but takes seconds directly and has no empty-input
		// shortcut, so any failure returns null.
		String time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			String str = sdf.format(new Timestamp(IntToLong(timeStamp)));
			time = str.substring(11, 16);
			String month = str.substring(5, 7);
			String day = str.substring(8, 10);
			String date = getDate(month, day);
			if (date != null) {
				time = "" + getDate(month, day) + " " + time;
			} else {
				time = str.substring(0, 10);
			}
		} catch (Exception e) {
			EGLoger.i(TAG, e.toString());
		}
		return time;

	}

	/*
	 * 将日期转化为文字（今天、昨天、前天），如果不在三天内，返回null
	 */
	public static String getDate(String month, String day) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date();
		// Today is read in the same default time zone the callers use to format their stamps, so
		// the two sets of day digits can be compared.
		String nowday = sdf.format(d).substring(8, 10);
		String nowmonth = sdf.format(d).substring(5, 7);
		String result = null;
		// A month other than the current one gives null. Otherwise the day-of-month digits of
		// today and the argument are subtracted. A difference of 0, 1 or 2 maps to a word,
		// anything else gives null. A non-numeric month or day throws NumberFormatException to
		// the caller.
		int temp = Integer.parseInt(nowmonth) != Integer.parseInt(month) ? -1
				: Integer.parseInt(nowday) - Integer.parseInt(day);
		switch (temp) {
		case 0:
			result = "今天";
			break;
		case 1:
			result = "昨天";
			break;
		case 2:
			result = "前天";
			break;

		default:
			break;
		}
		return result;
	}

	/**
	 * 计算时间差
	 * 
	 * @param start
	 *            开始时间time stamp
	 * @param stop
	 *            结束时间time stamp
	 */
	public static String getDistanceTime(String start, String stop) {
		String time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long timeStart = IntToLong(NumberUtils.StrToInt(start));
			long timeStop = IntToLong(NumberUtils.StrToInt(stop));
			long diff = timeStop - timeStart;
			// Example: stamps 3,725 s apart give a diff of 3,725,000 ms, so day 0, hour 1, minute
			// 2 and second 5, and on the same day the output is "1小时前".
			long day = diff / (24 * 60 * 60 * 1000);
			long hour = (diff / (60 * 60 * 1000)) - day * 24;
			long minute = (diff / (60 * 1000)) - day * 24 * 60 - hour * 60;
			long second = (diff / 1000) - day * 24 * 60 * 60 - hour * 60 * 60
					- minute * 60;
			String strStart = sdf.format(new Timestamp(timeStart));
			String strStop = sdf.format(new Timestamp(timeStop));

			String dayStart = strStart.substring(8, 10);
			// Compares day-of-month digits only. 0 with less than a day apart gives a relative
			// "seconds/minutes/hours ago" text, 1 gives "昨天 HH:mm", anything else gives the
			// full start stamp.
			int temp = Integer.parseInt(strStop.substring(8, 10))
					- Integer.parseInt(dayStart);

			if (temp == 0 && day == 0) {// 在同一天
				// Only the largest non-zero unit is shown.
				if (day == 0 && hour == 0 && minute == 0) {
					time = second + "秒钟前";
				} else if (day == 0 && hour == 0) {
					time = minute + "分钟前";
				} else if (day == 0 && hour < 24) {
					time = hour + "小时前";
				}
			} else if (temp == 1) {// 隔天
				time = "昨天 " + strStart.substring(11, 16);
			} else {
				time = strStart;
			}

		} catch (Exception e) {
			EGLoger.i(TAG, e.toString());
		}
		return time;

	}

	/**
	 * 返回相差时间，形如 00天00时00分；不足一天时省略天数，不足一小时时显示 00分00秒
	 */
	public static String getCountTime3(long diff) {
		// Example: 90,061,000 ms is 1 day, 1 hour, 1 minute and 1 second and gives "01天01时01分";
		// 65,000 ms gives "01分05秒". Seconds are appended only when day and hour are both 0.
		String time = null;
		try {
			long day = diff / (24 * 60 * 60 * 1000);
			long hour = (diff / (60 * 60 * 1000)) - day * 24;
			long minute = (diff / (60 * 1000)) - day * 24 * 60 - hour * 60;
			long second = (diff / 1000) - day * 24 * 60 * 60 - hour * 60 * 60
					- minute * 60;
			if (0 == day) {
				time = "";
			} else if (0 < day && day < 10) {
				time = "0" + day + "天";
			} else {
				time = day + "天";
			}
			if (0 == hour) {
				// Resetting to "" here discards nothing, because time is still "" whenever day is
				// 0.
				if (0 == day) {
					time = "";
				} else {
					time += "0" + hour + "时";
				}
			} else if (0 < hour && hour < 10) {
				time += "0" + hour + "时";
			} else {
				time += hour + "时";
			}
			if (0 == minute) {
				if (0 == hour && 0 == day) {
					time = "";
				} else {
					time += "0" + minute + "分";
				}
			} else if (minute < 10) {
				time += "0" + minute + "分";
			} else {
				time += minute + "分";
			}
			if (0 == hour && 0 == day) {
				if (second < 10) {
					time += "0" + second + "秒";
				} else {
					time += second + "秒";
				}
			}
		} catch (Exception e) {
			EGLoger.i(TAG, e.toString());
		}
		return time;
	}

	/**
	 * 返回相差时间
	 */
	public static String getCountTime2(long diff) {
		String time = "";
		try {
			// Hours are not wrapped at 24, so 90,061,000 ms gives "25:01:01".
			long hour = (diff / (60 * 60 * 1000));
			long minute = (diff / (60 * 1000)) - 60 * hour;
			long second = (diff / 1000) - 60 * hour * 60 - minute * 60;
			if (hour < 10) {
				time = "0" + hour;
			} else {
				time = "" + hour;
			}
			if (minute < 10) {
				time += ":0" + minute;
			} else {
				time += ":" + minute;
			}
			if (second < 10) {
				time += ":0" + second;
			} else {
				time += ":" + second;
			}
		} catch (Exception e) {
			EGLoger.i(TAG, e.toString());
		}
		return time;
	}

	/**
	 * 返回相差时间
	 */
	public static String getCountTime(long diff) {
		// Same arithmetic as getCountTime2, except that time starts as null rather than "".
		String time = null;
		try {
			long hour = (diff / (60 * 60 * 1000));
			long minute = (diff / (60 * 1000)) - hour * 60;
			long second = (diff / 1000) - hour * 60 * 60 - minute * 60;
			if (hour < 10) {
				time = "0" + hour;
			} else {
				time = "" + hour;
			}
			if (minute < 10) {
				time += ":0" + minute;
			} else {
				time += ":" + minute;
			}
			if (second < 10) {
				time += ":0" + second;
			} else {
				time += ":" + second;
			}
		} catch (Exception e) {
			EGLoger.i(TAG, e.toString());
		}
		return time;
	}

	/**
	 * 转化时间戳到date
	 */
	public static String getDate(String timeStamp) {
		// Returns only the yyyy-MM-dd part, or null if parsing or formatting fails.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = null;
		try {
			int timeInt = NumberUtils.StrToInt(timeStamp);
			date = sdf.format(new Timestamp(IntToLong(timeInt))).substring(0,
					10);
			EGLoger.i(TAG, "date = " + date);
		} catch (Exception e) {
			EGLoger.i(TAG, e.toString());
		}
		return date;
	}

	/**
	 * 返回当前时间
	 */
	public static String getNowDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

	/**
	 * 判断start和stop的时差是否大于五分钟
	 */
	public static boolean isFixedFiveMinutesDistance(String start, String stop) {
		boolean flag = false;
		// The comparison is strict and symmetric: stamps exactly 300 s apart give false, and 301 s
		// apart in either order give true. Parsing errors are not caught here.
		long fiveMin = 5 * 60 * 1000;
		long timeStart = IntToLong(NumberUtils.StrToInt(start));
		long timeStop = IntToLong(NumberUtils.StrToInt(stop));
		if (Math.abs(timeStop - timeStart) > fiveMin) {
			flag = true;
		}
		return flag;
	}

	public static long IntToLong(int i) {
		// Casting before multiplying keeps the product in long arithmetic, so values above about
		// 2,147,483 seconds do not overflow int.
		return (long) i * 1000;
	}
}
