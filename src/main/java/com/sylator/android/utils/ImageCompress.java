/*
 * Shrinks a bitmap's JPEG encoding by lowering quality in steps of 10 until it fits a byte limit
 * or quality reaches 10.
 */
package com.sylator.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageCompress {

	// 压缩后不超过 100KB
	private static final int MAX_SIZE = 100 * 1024;

	/**
	 * 逐步降低 JPEG 质量直到不超过 100KB，返回压缩后的图片
	 */
	public static Bitmap BitmapCompress(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Qualities tried are 100, 90, down to 10; if even 10 is too large, that last encoding is
		// kept.
		while (baos.size() > MAX_SIZE && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 从quality起逐步降低JPEG质量直到不超过size KB，返回压缩后的JPEG数据
	 */
	public static byte[] BitmapCompress(Bitmap image, int quality, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Integer division by 1024 lets up to 1023 extra bytes through: with size 100, 103423
		// bytes already stops the loop.
		while (baos.size() / 1024 > size && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}
}
