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
		int tmp = Integer.parseInt(distance);
		String temp;
		if (tmp < 1000) {
			temp = tmp + "米";
		} else {
			double value = Math.round(tmp / 1000.0 * 10) / 10.0;
			temp = value + "公里";
		}

		return temp;
	}
}
