/*
 * Validates resident ID numbers. A 15-digit number is checked by its birth date alone; an 18-digit
 * one by its birth date and its weighted check character.
 */
package com.sylator.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 身份证号码校验
 */
public class IdcardUtils {

	// 18位号码前17位的加权因子
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	// 校验码，下标为加权和除以11的余数
	private static final char[] VERIFY_CODE = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验15位或18位身份证号码：位数、出生日期、18位时的校验码
	 */
	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String card = idCard.trim().toUpperCase();
		if (card.matches("\\d{15}")) {
			// Digits 6 to 11 hold yyMMdd, read as 19yy.
			return isDate("19" + card.substring(6, 12));
		}
		if (!card.matches("\\d{17}[0-9X]")) {
			return false;
		}
		if (!isDate(card.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * POWER[i];
		}
		// Example: a weighted sum of 189 gives 189 % 11 = 2, so the last character must be 'X'.
		return VERIFY_CODE[sum % 11] == card.charAt(17);
	}

	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects dates such as 19990230 instead of rolling them into March. A
		// fresh format per call means calls share no parser state.
		format.setLenient(false);
		try {
			format.parse(yyyyMMdd);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
