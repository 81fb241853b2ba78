/*
 * Formats a whole-meter distance string for display, as meters with 米 below 1000 and as kilometers
 * with 公里 otherwise.
 */
package com.sylator.android.util;

/**
 * 距离单位转换
 */
public class DistanceUnitConvert {

	/**
	 * 将米转换成公里
	 * 
	 * @param distance
	 * @return
	 */
	public static String MeterToKm(String distance) {
		if (distance == null || "".equalsIgnoreCase(distance) || "null".equalsIgnoreCase(distance)) {
			return "";
		}
		int meters = Integer.parseInt(distance);
		String text;
		if (meters < 1000) {
			text = meters + "米";
		} else {
			// Rounds to one decimal place: 1549 becomes 15.49, rounds to 15 and gives "1.5公里".
			double value = Math.round(meters / 1000.0 * 10) / 10.0;
			text = value + "公里";
		}

		return text;
	}
}
