package com.sylator.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * 没有该 key 或不是对象时返回 defaultValue
	 */
	public static JSONObject getJSONObject(JSONObject json, String key, JSONObject defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		JSONObject value = json.optJSONObject(key);
		return value == null ? defaultValue : value;
	}

	public static JSONArray getJSONArray(JSONObject json, String key, JSONArray defaultValue) {
		if (json == null) {
			return defaultValue;
		}
		JSONArray value = json.optJSONArray(key);
		return value == null ? defaultValue : value;
	}
}
