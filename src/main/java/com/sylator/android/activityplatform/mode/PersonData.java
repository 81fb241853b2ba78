package com.sylator.android.activityplatform.mode;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field names mirror the JSON keys of the "d" object, because Gson fills fields by name. Renaming
 * a field makes that value silently stay at its default.
 */
public class PersonData implements Serializable {
	private int user_id;
	private String user_nick;
	private String user_large;
	private String user_avatar;
	private int sex;
	private int age;
	private String description;
	private String background_url;
	private int relation;
	private int attention_num;
	private int fans_num;
	private int show_num;
	private String address;
	private int is_recommended;
	private int is_staff;
	private int shop_id;
	private String shop_name;
	private int is_shield;
	private int is_organizer;

	public PersonData() {

	}

	public PersonData(int user_id, String user_nick, String user_large,
			String user_avatar, int sex, int age, String description,
			String background_url, int relation, int attention_num,
			int fans_num, int show_num, String address, int is_recommended,
			int is_staff, int shop_id, String shop_name, int is_shield,
			int is_organizer) {
		this.user_id = user_id;
		this.user_nick = user_nick;
		this.user_large = user_large;
		this.user_avatar = user_avatar;
		this.sex = sex;
		this.age = age;
		this.description = description;
		this.background_url = background_url;
		this.relation = relation;
		this.attention_num = attention_num;
		this.fans_num = fans_num;
		this.show_num = show_num;
		this.address = address;
		this.is_recommended = is_recommended;
		this.is_staff = is_staff;
		this.shop_id = shop_id;
		this.shop_name = shop_name;
		this.is_shield = is_shield;
		this.is_organizer = is_organizer;
	}

	/**
	 * @return the user_id
	 */
	public int getUser_id() {
		return user_id;
	}

	/**
	 * @param user_id
	 *            the user_id to set
	 */
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * @return the user_nick
	 */
	public String getUser_nick() {
		return user_nick;
	}

	/**
	 * @param user_nick
	 *            the user_nick to set
	 */
	public void setUser_nick(String user_nick) {
		this.user_nick = user_nick;
	}

	/**
	 * @return the user_large
	 */
	public String getUser_large() {
		return user_large;
	}

	/**
	 * @param user_large
	 *            the user_large to set
	 */
	public void setUser_large(String user_large) {
		this.user_large = user_large;
	}

	/**
	 * @return the user_avatar
	 */
	public String getUser_avatar() {
		return user_avatar;
	}

	/**
	 * @param user_avatar
	 *            the user_avatar to set
	 */
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}

	/**
	 * @return the sex
	 */
	public int getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * @return the age
	 */
	public int getAge() {
		return age;
	}

	/**
	 * @param age
	 *            the age to set
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the background_url
	 */
	public String getBackground_url() {
		return background_url;
	}

	/**
	 * @param background_url
	 *            the background_url to set
	 */
	public void setBackground_url(String background_url) {
		this.background_url = background_url;
	}

	/**
	 * @return the relation
	 */
	public int getRelation() {
		return relation;
	}

	/**
	 * @param relation
	 *            the relation to set
	 */
	public void setRelation(int relation) {
		this.relation = relation;
	}

	/**
	 * @return the attention_num
	 */
	public int getAttention_num() {
		return attention_num;
	}

	/**
	 * @param attention_num
	 *            the attention_num to set
	 */
	public void setAttention_num(int attention_num) {
		this.attention_num = attention_num;
	}

	/**
	 * @return the fans_num
	 */
	public int getFans_num() {
		return fans_num;
	}

	/**
	 * @param fans_num
	 *            the fans_num to set
	 */
	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}

	/**
	 * @return the show_num
	 */
	public int getShow_num() {
		return show_num;
	}

	/**
	 * @param show_num
	 *            the show_num to set
	 */
	public void setShow_num(int show_num) {
		this.show_num = show_num;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the is_recommended
	 */
	public int getIs_recommended() {
		return is_recommended;
	}

	/**
	 * @param is_recommended
	 *            the is_recommended to set
	 */
	public void setIs_recommended(int is_recommended) {
		this.is_recommended = is_recommended;
	}

	/**
	 * @return the is_staff
	 */
	public int getIs_staff() {
		return is_staff;
	}

	/**
	 * @param is_staff
	 *            the is_staff to set
	 */
	public void setIs_staff(int is_staff) {
		this.is_staff = is_staff;
	}

	/**
	 * @return the shop_id
	 */
	public int getShop_id() {
		return shop_id;
	}

	/**
	 * @param shop_id
	 *            the shop_id to set
	 */
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	/**
	 * @return the shop_name
	 */
	public String getShop_name() {
		return shop_name;
	}

	/**
	 * @param shop_name
	 *            the shop_name to set
	 */
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	/**
	 * @return the is_shield
	 */
	public int getIs_shield() {
		return is_shield;
	}

	/**
	 * @param is_shield
	 *            the is_shield to set
	 */
	public void setIs_shield(int is_shield) {
		this.is_shield = is_shield;
	}

	/**
	 * @return the is_organizer
	 */
	public int getIs_organizer() {
		return is_organizer;
	}

	/**
	 * @param is_organizer
	 *            the is_organizer to set
	 */
	public void setIs_organizer(int is_organizer) {
		this.is_organizer = is_organizer;
	}

	public static final String TAG = "PersonData";
	boolean isRequestNet = false;

	/**
	 * Fetches the profile for userId and reports it to mHandler with message.what set to what. On
	 * success obj is a PersonData; on a non-zero status, unparsable data or a network error obj is
	 * null. Nothing is sent when mHandler is null.
	 */
	public void getPersonalDataForNet(final Context context, int userId,
			final Handler mHandler, final int what) {
		EGLoger.i("user", "user:" + userId);
		// While isRequestNet is true, a call only clears the flag and sends no request, so the
		// following call goes through.
		if (isRequestNet) {
			isRequestNet = false;
		} else {
			// mWhat is stored on the instance and the callbacks read it from there. A second call
			// on the same object before the first reply arrives changes the what of both replies.
			this.user_id = userId;
			this.mWhat = what;
			String url = "https://m.api.example:17178/v2.4.0/my/user/user/index?user_id="
					+ userId;
			EGHttpImpl mEGHttp = new EGHttpImpl(context, TAG);
			mEGHttp.setShowProgressDialog(false);
			mEGHttp.get(url, false, new OnRequestListener() {

				@Override
				public void onSuccess(String result) {
					// Gson returns null for an empty body, which falls through to the null reply
					// below.
					ResultMessage rm = new Gson().fromJson(new String(result),
							ResultMessage.class);
					if (rm != null) {
						rm.getM();
						switch (rm.getS()) {
						case 0:// 成功
							EGLoger.i("aaa", result);
							// The full body is parsed again here, not rm. The return below keeps
							// the null reply from also being sent after a good one.
							PersonData personData = parsePersonJson(result);
							if (personData != null) {
								Message message = new Message();
								message.what = PersonData.this.mWhat;
								message.obj = personData;
								isRequestNet = false;
								if (mHandler != null) {
									mHandler.sendMessage(message);
									return;
								}
							}
							break;
						default:// 失败
							break;
						}
					}
					// Reached on a null rm, any non-zero status, or a null parse result.
					Message message = new Message();
					message.what = PersonData.this.mWhat;
					message.obj = null;
					isRequestNet = false;
					if (mHandler != null) {
						mHandler.sendMessage(message);
					}

					isRequestNet = false;
				}

				@Override
				public void onUpdateSuccess(String result) {

				}

				@Override
				public void onError(String msg) {
					Message message = new Message();
					message.what = PersonData.this.mWhat;
					message.obj = null;
					isRequestNet = false;
					if (mHandler != null) {
						mHandler.sendMessage(message);
					}

					isRequestNet = false;
				}

			});
		}
	}

	int mWhat;

	/**
	 * 解析json数据
	 */
	public static PersonData parsePersonJson(String json) {
		PersonData personData = new PersonData();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONObject dataJson = jsonObj.getJSONObject("d");
			Type listType = new TypeToken<PersonData>() {
			}.getType();
			Gson gson = new Gson();
			personData = gson.fromJson(dataJson.toString(), listType);
		} catch (JSONException e) {
			personData = null;
			e.printStackTrace();
		}
		return personData;
	}
}
