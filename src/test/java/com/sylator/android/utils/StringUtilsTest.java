package com.sylator.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void moneyDropsTrailingZerosAndKeepsText() {
		assertEquals("12.5", StringUtils.moneyFormat("12.50"));
		assertEquals("12", StringUtils.moneyFormat("12.00"));
		assertEquals("abc", StringUtils.moneyFormat("abc"));
		assertEquals("12.50", StringUtils.doubleFormat(12.5));
	}

	@Test
	public void longTextIsCutAtTenAndNumbersAreDigitsOnly() {
		assertEquals("0123456789", StringUtils.getEllipsizeString("0123456789"));
		assertEquals("0123456789...", StringUtils.getEllipsizeString("0123456789X"));
		assertFalse(StringUtils.isNumeric(""));
		assertFalse(StringUtils.isNumeric("12a"));
	}
}
