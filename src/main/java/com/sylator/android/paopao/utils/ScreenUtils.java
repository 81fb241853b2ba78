/*
 * Reads the default display's metrics through the activity's window manager and copies the pixel
 * width and height into ScreenBean's static fields.
 */
package com.sylator.android.paopao.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 读取屏幕尺寸存入 ScreenBean
 */
public class ScreenUtils {

	public static void initScreen(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		ScreenBean.screenWidth = dm.widthPixels;
		ScreenBean.scrrenHeight = dm.heightPixels;
	}
}
