/*
 * Checks the DataInvalidCheck validators, which answer true when the input is invalid, each on one
 * accepted and one rejected value.
 */
package com.sylator.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Input checks of the older screens (true = invalid). */
public class DataInvalidCheckTest {

	@Test
	public void mobileIsElevenDigitsStartingWithOne() {
		assertFalse(DataInvalidCheck.isMobileInvalid("13800000001"));
		// Same length, but a leading 2 instead of 1 is rejected.
		assertTrue(DataInvalidCheck.isMobileInvalid("23800000001"));
	}

	@Test
	public void verifyCodeIsSixDigitsAndAgeIsOneToHundred() {
		assertFalse(DataInvalidCheck.isVerifyNumberInvalid("123456"));
		assertTrue(DataInvalidCheck.isVerifyNumberInvalid("12345"));
		assertFalse(DataInvalidCheck.isAgeInvalid("100"));
		assertTrue(DataInvalidCheck.isAgeInvalid("101"));
		// A leading zero is rejected even though seven lies in range.
		assertTrue(DataInvalidCheck.isAgeInvalid("07"));
	}
}
