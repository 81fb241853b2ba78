/*
 * Base activity that shares the ImageLoader singleton and lets subclasses build image display
 * options and finish.
 */
package com.sylator.android;

import android.app.Activity;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 旧版界面的基类：子类实现initViews()/initEvents()
 */
public abstract class BaseActivity extends Activity {

	// BaseApplication.onCreate已初始化ImageLoader
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	/** 初始化控件 */
	protected abstract void initViews();

	/** 初始化事件 */
	protected abstract void initEvents();

	/** 初始化图片显示参数 */
	protected void initImageLoader() {
		// options stays null until a subclass calls this. The placeholders cover loading, an empty
		// uri and failure, and RGB_565 stores two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_white)
				.showImageForEmptyUri(R.drawable.friend_default)
				.showImageOnFail(R.drawable.friend_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** 结束界面 */
	protected void defaultFinish() {
		// Calls Activity.finish directly, so any finish override in a subclass is not run.
		super.finish();
	}
}
