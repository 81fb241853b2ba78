/* Stand-in for the Sina Weibo SDK, which no registry serves as a jar: only the members this app calls. */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

/** A Weibo user as the users/show answer gives it; null when the answer is not a user. */
public class User {

	public String screen_name;
	public String gender;
	public String avatar_hd;

	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			user.screen_name = object.optString("screen_name");
			user.gender = object.optString("gender");
			user.avatar_hd = object.optString("avatar_hd");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
