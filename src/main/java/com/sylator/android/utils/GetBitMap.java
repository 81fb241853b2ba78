/*
 * Decodes drawable resources into bitmaps, scaling each to a target width while keeping its aspect
 * ratio.
 */
package com.sylator.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

public class GetBitMap {

	/**
	 * 把图片资源解码并按宽度 width 等比缩放
	 */
	public static ArrayList<Bitmap> id2Bitmap(Context context, int width, int[] ids) {
		ArrayList<Bitmap> list = new ArrayList<Bitmap>();
		for (int id : ids) {
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
			// Resources that fail to decode are skipped, so the list can be shorter than ids.
			if (bmp == null) {
				continue;
			}
			if (width > 0 && bmp.getWidth() != width) {
				// Long arithmetic avoids int overflow; 800x600 at width 400 gives 600*400/800 =
				// 300.
				int height = (int) ((long) bmp.getHeight() * width / bmp.getWidth());
				Bitmap scaled = Bitmap.createScaledBitmap(bmp, width, Math.max(height, 1), true);
				// createScaledBitmap can return the same object, which must not be recycled.
				if (scaled != bmp) {
					bmp.recycle();
				}
				bmp = scaled;
			}
			list.add(bmp);
		}
		return list;
	}
}
