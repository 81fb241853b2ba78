/*
 * Formats numbers and money strings, shortens display text, tests for digits, extracts base file
 * names and compares version strings.
 */
package com.sylator.android.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class StringUtils {

	// 超过这个长度的昵称、签名显示省略号
	private static final int ELLIPSIZE_LENGTH = 10;

	/**
	 * 保留两位小数，如 12.5 -> "12.50"
	 */
	public static String doubleFormat(double d) {
		return new DecimalFormat("0.00").format(d);
	}

	/**
	 * 去掉金额末尾无用的 0，如 "12.50" -> "12.5"，"12.00" -> "12"
	 */
	public static String moneyFormat(String money) {
		try {
			// toPlainString avoids exponent notation, so "100.00" strips to 1E+2 yet prints "100";
			// unparseable input comes back unchanged.
			return new BigDecimal(money).stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return money;
		}
	}

	public static String getEllipsizeString(String str) {
		// A string of exactly 10 chars stays whole; longer ones keep their first 10 UTF-16 units
		// plus "..."; null passes through.
		if (str != null && str.length() > ELLIPSIZE_LENGTH) {
			return str.substring(0, ELLIPSIZE_LENGTH) + "...";
		}
		return str;
	}

	/**
	 * 是否全为数字（空串不算）
	 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 路径最后一个"/"之后的文件名，去掉最后一个"."起的扩展名；名字里没有"."时取整个名字，如 "/x/photo_01.png" -> "photo_01"
	 */
	public static String baseName(String path) {
		int start = path.lastIndexOf("/") + 1;
		int end = path.lastIndexOf(".");
		return path.substring(start, end < start ? path.length() : end);
	}

	/**
	 * 按段比较版本号的数字，1.9 早于 1.10，缺少的段按0算；a 早于 b 时小于0
	 */
	public static int compareVersion(String a, String b) {
		String[] l = a.split("\\."), r = b.split("\\.");
		for (int i = 0; i < Math.max(l.length, r.length); i++) {
			// Non-digits and leading zeros are removed and a longer digit string counts as larger,
			// so "1.9" vs "1.10" compares "9" with "10" and returns 1-2 = -1; a missing segment
			// becomes "" and equals "0".
			String x = i < l.length ? l[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			String y = i < r.length ? r[i].replaceAll("\\D", "").replaceFirst("^0+", "") : "";
			int cmp = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			if (cmp != 0) {
				return cmp;
			}
		}
		return 0;
	}
}
