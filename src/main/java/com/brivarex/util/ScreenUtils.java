package com.brivarex.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 读取屏幕尺寸存到 ScreenBean
 */
public class ScreenUtils {

	public static void initScreen(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ScreenBean.screenWidth = metrics.widthPixels;
	}
}
