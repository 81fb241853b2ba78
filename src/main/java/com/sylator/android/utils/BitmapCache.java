/*
 * Loads album images into ImageViews off the main thread and caches decoded bitmaps by path behind
 * soft references. displayBmp prefers the thumbnail path and answers from the cache synchronously.
 * Otherwise it decodes on a new thread, stores the result and posts the callback to the main
 * looper.
 */
package com.sylator.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册图片的异步加载与内存缓存（软引用）
 */
public class BitmapCache {

	private final Handler h = new Handler(Looper.getMainLooper());
	/**
	 * Guarded by synchronized blocks because worker threads write to it while callers read it.
	 * Soft references may be cleared under memory pressure, which only means decoding again.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private void put(String path, Bitmap bmp) {
		if (!TextUtils.isEmpty(path) && bmp != null) {
			synchronized (imageCache) {
				imageCache.put(path, new SoftReference<Bitmap>(bmp));
			}
		}
	}

	/**
	 * 有缩略图用缩略图，否则把原图缩小解码；callback 在主线程调用，params[0] 为 sourcePath
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		final String path = !TextUtils.isEmpty(thumbPath) ? thumbPath : sourcePath;
		SoftReference<Bitmap> reference;
		synchronized (imageCache) {
			reference = imageCache.get(path);
		}
		// A cache hit calls the callback on the caller's thread right away, without starting a
		// thread.
		Bitmap cached = reference == null ? null : reference.get();
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(iv, cached, sourcePath);
			}
			return;
		}
		// Clears the view's old bitmap while the new one loads.
		iv.setImageBitmap(null);

		new Thread() {
			@Override
			public void run() {
				final Bitmap thumb;
				if (!TextUtils.isEmpty(thumbPath)) {
					thumb = BitmapFactory.decodeFile(thumbPath);
				} else {
					thumb = revitionImageSize(sourcePath);
				}
				put(path, thumb);
				if (callback != null) {
					h.post(new Runnable() {
						@Override
						public void run() {
							callback.imageLoad(iv, thumb, sourcePath);
						}
					});
				}
			}
		}.start();
	}

	// 缩小到宽高都不超过 256
	private Bitmap revitionImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int i = 0;
		// Doubles the sample size until both sides fit. For 1000×600, shifts 0 and 1 are still
		// over 256, and shift 2 fits at 250×150, so inSampleSize is 4.
		while ((options.outWidth >> i) > 256 || (options.outHeight >> i) > 256) {
			i++;
		}
		options.inSampleSize = 1 << i;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
