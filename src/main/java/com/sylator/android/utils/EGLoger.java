/*
 * Thin static wrappers over Android Log; the message helpers pass String.valueOf(msg), so a null
 * message is logged as the text "null".
 */
package com.sylator.android.utils;

import android.util.Log;

/**
 * 日志
 */
public class EGLoger {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void exception(Exception e) {
		Log.e("EGLoger", Log.getStackTraceString(e));
	}
}
