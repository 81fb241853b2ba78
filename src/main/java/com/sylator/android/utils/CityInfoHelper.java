/*
 * Stores the chosen city as a map in the file city_info through SaveUtil, and copies it into
 * Constants.CITYID and CITYNAME on read.
 */
package com.sylator.android.utils;

import android.content.Context;

import com.sylator.android.common.Constants;
import com.sylator.android.common.presenter.AsyncPresenter;

import java.util.HashMap;

/**
 * 用户选择的城市（city_id, city_name），保存在文件 city_info 中
 */
public class CityInfoHelper {

	private static final String FILE_NAME = "city_info";

	/**
	 * 读出保存的城市写入 Constants.CITYID/CITYNAME；没有保存时不变
	 */
	public static void readCityInfo(Context context) {
		HashMap<String, Object> map = SaveUtil.readHashMap(context, FILE_NAME);
		if (map != null && map.get("city_id") != null) {
			// toString followed by parseInt accepts an id stored as a number or as digits;
			// anything else throws NumberFormatException.
			Constants.CITYID = Integer.parseInt(map.get("city_id").toString());
			// A missing city_name becomes the text "null".
			Constants.CITYNAME = String.valueOf(map.get("city_name"));
		}
	}

	// 保存后重新读入 Constants
	public static void saveCityInfo(Context context, HashMap<String, Object> map) {
		SaveUtil.saveHashMap(context, map, FILE_NAME);
	}

	public static void saveCityInfo(Context context, HashMap<String, Object> map, AsyncPresenter presenter) {
		SaveUtil.saveHashMap(context, map, FILE_NAME, presenter);
	}

	public static void removeCityInfo(Context context) {
		// Deletes the saved map; the values in Constants stay as they are.
		SaveUtil.removeHashMap(context, FILE_NAME);
	}
}
