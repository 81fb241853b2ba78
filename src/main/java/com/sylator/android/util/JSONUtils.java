/*
 * Reads a nested object or array under a key, from a JSONObject or from JSON text, and falls back
 * to the caller's default on any miss. The String overloads parse the text and delegate to the
 * JSONObject overloads.
 */
package com.sylator.android.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON取值：没有该key或类型不对时返回默认值
 */
public class JSONUtils {

	public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		// optJSONObject yields null both for a missing key and for a value that is not an object,
		// so both cases return defaultValue.
		JSONObject value = jsonObject.optJSONObject(key);
		return value == null ? defaultValue : value;
	}

	public static JSONObject getJSONObject(String jsonData, String key, JSONObject defaultValue) {
		try {
			// Text that is not a JSON object throws JSONException, which also returns
			// defaultValue.
			return getJSONObject(new JSONObject(jsonData), key, defaultValue);
		} catch (JSONException e) {
			return defaultValue;
		}
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
		if (jsonObject == null) {
			return defaultValue;
		}
		JSONArray value = jsonObject.optJSONArray(key);
		return value == null ? defaultValue : value;
	}

	public static JSONArray getJSONArray(String jsonData, String key, JSONArray defaultValue) {
		try {
			return getJSONArray(new JSONObject(jsonData), key, defaultValue);
		} catch (JSONException e) {
			return defaultValue;
		}
	}
}
