/*
 * Encodes a string's UTF-8 bytes as a single-line Base64 string.
 */
package com.sylator.android.volley.cookie;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码（UTF-8，无换行）
 */
public class Base64Coder {

	public static String encodeString(String s) {
		try {
			return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// The fallback uses the platform default charset.
			return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
		}
	}
}
