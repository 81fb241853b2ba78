package com.sylator.android.util.msg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：BitmapCompress(Bitmap)同utils.ImageCompress
 */
public class ImageCompress extends com.sylator.android.utils.ImageCompress {

	/**
	 * 从quality起逐步降低JPEG质量直到不超过size KB，返回压缩后的JPEG数据
	 */
	public static byte[] BitmapCompress(Bitmap image, int quality, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > size && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}
}
