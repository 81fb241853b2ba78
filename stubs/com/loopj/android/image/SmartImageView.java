/* Stand-in for the loopj android-smart-image-view library, which no registry serves as a jar: only the members this app calls. */
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An ImageView that loads its picture from a URL off the main thread. */
public class SmartImageView extends ImageView {

	private static final ExecutorService LOADER = Executors.newFixedThreadPool(4);

	private String mUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	/** Shows fallbackResource (when given) if the picture cannot be loaded. */
	public void setImageUrl(final String url, final Integer fallbackResource) {
		mUrl = url;
		if (url == null || url.length() == 0) {
			showFallback(fallbackResource);
			return;
		}
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (Exception e) {
					// no picture: the fallback is shown
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(mUrl)) {
							return;
						}
						if (result != null) {
							setImageBitmap(result);
						} else {
							showFallback(fallbackResource);
						}
					}
				});
			}
		});
	}

	private void showFallback(Integer fallbackResource) {
		if (fallbackResource != null) {
			setImageResource(fallbackResource);
		}
	}
}
