/*
 * Keeps the picked-image state in static fields, so every caller in the process reads and changes
 * the same lists and count. revitionImageSize loads a file as a Bitmap scaled down to fit within
 * 1000 pixels.
 */
package com.sylator.android.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片：drr为路径，bmp为对应的图片，max为drr中已经生成图片的个数
 */
public class PhotoResult {

	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * 按2的倍数缩小，直到宽高都不超过1000
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This bounds-only pass fills outWidth and outHeight without allocating pixels; it uses up
		// the stream, so the stream is closed and reopened below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		// For a 4000x3000 image, i=1 gives 2000x1500 and i=2 gives 1000x750, where the loop stops
		// because 1000 is not above 1000.
		while ((options.outWidth >> i) > 1000 || (options.outHeight >> i) > 1000) {
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		// The sample size 2^i matches the halvings counted above, which is 4 in that example.
		options.inSampleSize = (int) Math.pow(2.0D, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
