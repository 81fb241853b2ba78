/*
 * Divides two ints as BigDecimal with half-up rounding to the given scale: devide(2, 3, 2) gives
 * 0.67, and b = 0 throws ArithmeticException.
 */
package com.sylator.android.utils;

import java.math.BigDecimal;

public class DecimalUtils {

	/**
	 * a / b，保留 scale 位小数（四舍五入）
	 */
	public static float devide(int a, int b, int scale) {
		return new BigDecimal(a).divide(new BigDecimal(b), scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
