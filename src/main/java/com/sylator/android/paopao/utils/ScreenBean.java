/*
 * Static screen width and height in pixels; both read 0 until filled.
 */
package com.sylator.android.paopao.utils;

/**
 * 屏幕宽高（像素），由 ScreenUtils.initScreen 填入
 */
public class ScreenBean {
	public static int screenWidth;
	public static int scrrenHeight;
}
