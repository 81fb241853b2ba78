package com.brivarex.util;

/**
 * 屏幕尺寸，由 ScreenUtils.initScreen 填入
 */
public class ScreenBean {
	public static int screenWidth;
}
