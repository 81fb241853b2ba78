/*
 * Decides whether the device's local clock hour counts as night, 18:00 up to 06:00.
 */
package com.sylator.android.paopao.utils;

import java.util.Calendar;

/**
 * 喊喊站白天黑夜的判断
 */
public class PaoTimeUtil {

	/**
	 * 18点到次日6点前为黑夜
	 */
	public static boolean isNight() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 18 || hour < 6;
	}
}
