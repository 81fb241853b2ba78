/*
 * String-to-number parsers that return zero for null, empty or "null" in any case, and otherwise
 * use the JDK parse methods, so other non-numeric text throws NumberFormatException.
 * StrToFloat2Decimal returns text with exactly two fraction digits instead, and "0.00" for the
 * zero cases.
 */
package com.sylator.android.util;

import java.text.DecimalFormat;

/**
 * 数字格式的相互转换
 */
public class NumFormatConvert {
	
	/**
	 * 字符串转int类型
	 * 
	 * @param str
	 * @return
	 */
	public static int StrToInt(String str) {
		// The literals call equalsIgnoreCase first, so a null str passes them without a
		// NullPointerException and reaches the null check.
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str==null) {
			return 0;
		}
		return Integer.parseInt(str);
	}

	/**
	 * 字符串转Float类型
	 * 
	 * @param str
	 * @return
	 */
	public static float StrToFloat(String str) {
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str==null) {
			return 0f;
		}
		return Float.parseFloat(str);
	}

	/**
	 * 字符串转Float类型并保留2位小数
	 * 
	 * @param str
	 * @return
	 */
	public static String StrToFloat2Decimal(String str) {
		String temp;
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str==null) {
			return "0.00";
		} else {
	        // A plain DecimalFormat uses the default locale's pattern and symbols, so 1234.5 can
	        // come out as "1,234.50" where that pattern groups thousands.
	        DecimalFormat df = new DecimalFormat();   
	        df.setMaximumFractionDigits(2);
	        df.setMinimumFractionDigits(2);
	        temp=df.format(Float.parseFloat(str));
		}
		return temp;
	}

	/**
	 * 字符串转Double类型
	 * 
	 * @param str
	 * @return
	 */
	public static double StrToDouble(String str) {
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str==null) {
			return 0.0;
		}
		return Double.parseDouble(str);
	}

	/**
	 * 字符串转Long类型
	 * 
	 * @param str
	 * @return
	 */
	public static long StrToLong(String str) {
		if ("".equalsIgnoreCase(str) || "null".equalsIgnoreCase(str) || str==null) {
			return 0;
		}
		return Long.parseLong(str);
	}
}
