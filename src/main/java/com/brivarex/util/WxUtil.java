/*
 * Builds thumbnail bitmaps for WeChat shares from an image file.
 */
package com.brivarex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 微信分享用的缩略图
 */
public class WxUtil {

	/**
	 * 从图片文件取缩略图：先按采样率解码，再等比缩放。crop 为 true 时缩放到盖满 width x height 后居中裁剪，
	 * 否则缩放到放得进 width x height。文件无法解码时返回 null。
	 */
	public static Bitmap extractThumbNail(String path, int height, int width, boolean crop) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		double ratioW = options.outWidth / (double) width;
		double ratioH = options.outHeight / (double) height;
		double ratio = crop ? Math.min(ratioW, ratioH) : Math.max(ratioW, ratioH);
		// The ratio is truncated to int. For example, a 400x300 file for 200x200 without crop
		// gives max(2, 1.5) = 2; with crop it gives min(2, 1.5) = 1.5, which becomes sample size
		// 1.
		options.inSampleSize = Math.max(1, (int) ratio);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(path, options);
		if (bm == null) {
			return null;
		}
		// Continuing the crop case, a 400x300 decode scales by max(0.5, 0.667) to 267x200, which
		// the crop below cuts to 200x200 starting at x = 33.
		float scale = crop ? Math.max(width / (float) bm.getWidth(), height / (float) bm.getHeight())
				: Math.min(width / (float) bm.getWidth(), height / (float) bm.getHeight());
		int newW = Math.max(1, Math.round(bm.getWidth() * scale));
		int newH = Math.max(1, Math.round(bm.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bm, newW, newH, true);
		// createScaledBitmap can return the same bitmap when the size is unchanged, so the
		// original is recycled only when a new one was made.
		if (scaled != bm) {
			bm.recycle();
		}
		if (!crop) {
			return scaled;
		}
		// The min keeps the cut inside the scaled image.
		int w = Math.min(width, newW);
		int h = Math.min(height, newH);
		Bitmap cropped = Bitmap.createBitmap(scaled, (newW - w) / 2, (newH - h) / 2, w, h);
		if (cropped != scaled) {
			scaled.recycle();
		}
		return cropped;
	}
}
