/*
 * Converts strings to int, float, double, long or a two-decimal string, treating null, the empty
 * string and the word null in any letter case as zero. Any other text goes straight to the
 * matching parse method, so non-numeric input throws NumberFormatException.
 */
package com.sylator.android.utils;

import java.text.DecimalFormat;

/**
 * String转数型工具类
 * 
 */
public class NumberUtils {

	/**
	 * String转换成int类型，字符串为,null,空字符串等会自动当为0
	 * 
	 * @param str
	 * @return
	 */
	public static int StrToInt(String str) {

		int num = 0;
		// The null test comes last, yet a null str already fails both literal comparisons and
		// reaches it.
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str == null) {
			num = 0;
		} else {
			num = Integer.parseInt(str);
		}

		return num;
	}

	/**
	 * 把String类型转为Float型显示
	 * 
	 * @param str
	 * @return
	 */
	public static float StrToFloat(String str) {
		float num = 0.00f;
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str == null) {
			num = 0;
		} else {
			num = Float.parseFloat(str);
		}

		return num;
	}

	/**
	 * 把String类型转为Float型显示，并保留两位小数
	 * 
	 * @param str
	 * @return
	 */
	public static String StrToFloat2Decimal(String str) {
		String num = "0.00";
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str == null) {
			num = "0.00";
		} else {
			DecimalFormat df = new DecimalFormat();
			// 设置小数的保留位数
			df.setMaximumFractionDigits(2);
			df.setMinimumFractionDigits(2);
			// Uses the default locale's format with grouping, so in an English locale "1234.5"
			// becomes "1,234.50".
			num = df.format(Float.parseFloat(str));
		}

		return num;
	}

	/**
	 * String转换成Double类型，字符串为,null,空字符串等会自动当为0
	 * 
	 * @param str
	 * @return
	 */
	public static double StrToDouble(String str) {
		double num = 0;
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str == null) {
			num = 0;
		} else {
			num = Double.parseDouble(str);
		}

		return num;
	}

	/**
	 * String转换成long类型，字符串为,null,空字符串等会自动当为0
	 * 
	 * @param str
	 * @return
	 */
	public static long StrToLong(String str) {
		long num = 0;
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str == null) {
			num = 0;
		} else {
			num = Long.parseLong(str);
		}

		return num;
	}
}
