/*
 * Reads the screen size in pixels from the display metrics and converts between dp and px with the
 * density factor.
 */
package com.sylator.android.utils;

import android.content.Context;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class ScreenHelper {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before truncating rounds to nearest: 5 dp at density 1.5 is 7.5, giving 8 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToDp(Context context, int px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
