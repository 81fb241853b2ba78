package com.sylator.android.util;

import com.sylator.android.bean.City;

/**
 * 旧版常量及全局状态（当前城市、是否GPS定位）
 */
public class Constants {

	/** 系统设置的SharedPreferences文件名 */
	public static final String SYSTEM_SETTING = "system_setting";

	/** 分页每页数量 */
	public static final int pageNumber = 10;

	/** 座位每页数量 */
	public static final int seatShowNumber = 20;

	/** 夜店类型：全部 */
	public static final int loadAll = 100;

	/** 当前城市 */
	public static City currentCityInfo = new City();

	/** 当前城市是否来自GPS定位 */
	public static boolean isGPSLocation = false;
}
