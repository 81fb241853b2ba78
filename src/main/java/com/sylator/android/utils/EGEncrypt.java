/*
 * Computes the MD5 digest of a string's UTF-8 bytes as lowercase hex; any failure is logged and
 * yields an empty string.
 */
package com.sylator.android.utils;

import java.security.MessageDigest;

public class EGEncrypt {

	/**
	 * 32 位小写 MD5
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff and %02x keeps two hex digits per byte, so 0x0a becomes "0a"
				// rather than "a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			EGLoger.exception(e);
			return "";
		}
	}
}
