package com.sylator.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Server strings to numbers: "", null and "null" are 0; other text is an error. */
public class NumberUtilsTest {

	@Test
	public void emptyValuesAreZeroAndTextThrows() {
		assertEquals(0, NumberUtils.StrToInt(null));
		assertEquals(0, NumberUtils.StrToInt("NULL"));
		assertEquals(12, NumberUtils.StrToInt("12"));
		assertEquals("0.00", NumberUtils.StrToFloat2Decimal(""));
		assertEquals("3.00", NumberUtils.StrToFloat2Decimal("3"));
		try {
			NumberUtils.StrToLong("abc");
			throw new AssertionError("no NumberFormatException");
		} catch (NumberFormatException expected) {
		}
	}
}
