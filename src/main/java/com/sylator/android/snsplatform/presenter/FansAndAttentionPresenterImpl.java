/*
 * Fetches paged user lists and posts follow actions, feeding each result into a
 * FansAndAttentionView. The setters store an id, an activity id and a person flag with a sex
 * value; createView copies them into the view once, so they must be called before it. createView
 * must also come before any request, because every callback writes to mLoadDataView. Each list
 * request asks for 20 items, reads the envelope through ResultMessage, and on status 0 turns the
 * "d" array into FansAndAttention items for a view method specific to that list. Some handlers
 * send codes 1001 to 1003 to login or profile completion; other statuses show the server's
 * message.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Intent;
import android.util.Log;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.view.FansAndAttentionView;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FansAndAttentionPresenterImpl implements FansAndAttentionPresenter {
	private static final String TAG = "FansAndAttentionPresenterImpl";
	/**
	 * Declared as a LoadDataView, but the only assignment, in createView, creates a
	 * FansAndAttentionView, and that is what makes the casts in the callbacks hold.
	 */
	private LoadDataView mLoadDataView;
	private EGHttp mEGHttp;
	private EGActivity mEGActivity;
	/**
	 * Passed only to the view's constructor; the local variables named type in the callbacks
	 * shadow it.
	 */
	private String type;
	/**
	 * Like activityId, isFromPerson and sex, this is held only until createView hands it to the
	 * view.
	 */
	private int titleTypeId;
	private String activityId;
	private boolean isFromPerson = false;
	private String sex = null;

	public FansAndAttentionPresenterImpl(EGActivity egActivity, String type) {
		mEGActivity = egActivity;
		mEGHttp = new EGHttpImpl(egActivity, TAG);
		this.type = type;

	}

	@Override
	public void createView() {
		// The setter values are copied in here. A setter called after this point changes only the
		// presenter's field, not the existing view.
		mLoadDataView = new FansAndAttentionView(mEGActivity, this, this.type);
		((FansAndAttentionView) mLoadDataView).setParamId(titleTypeId);
		((FansAndAttentionView) mLoadDataView).setActivityId(activityId);
		((FansAndAttentionView) mLoadDataView).setIsFromPersonAndSex(isFromPerson, sex);
		mLoadDataView.onCreate();
	}

	@Override
	public void getData(String url) {

	}

	@Override
	public void getFans(int fromId, int offset, final int timestamp) {

		// For example, fromId 7 on a first page gives "?user_id=7&timestamp=0&offset=0&limit=20"
		// after the FANS endpoint.
		String url = URLs.FANS + "?user_id=" + fromId + "&timestamp=" + timestamp + "&offset="
				+ offset + "&limit=" + 20;

		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.e(TAG, result);
				Gson gson = new Gson();
				// This first parse reads only the status and the message. The raw result is parsed
				// again below to reach the "d" payload.
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);

				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jo = new JSONObject(result);

							JSONArray jsonArray = jo.getJSONArray("d");
							// The TypeToken subclass keeps the List<FansAndAttention> element type
							// that erasure would drop.
							Type type = new TypeToken<List<FansAndAttention>>() {
							}.getType();
							Gson gson2 = new Gson();
							List<FansAndAttention> list = gson2.fromJson(jsonArray.toString(), type);
							// A timestamp of 0 means a first page and yields 0; any other value
							// yields 1.
							int isLoadMore = (timestamp == 0 ? 0 : 1);

							((FansAndAttentionView) mLoadDataView).setFansItemList(list, isLoadMore);

						} catch (JSONException e) {
							// On a JSON error nothing reaches the view; the error is only logged.
							e.printStackTrace();
						}
						break;
					// Both 1001 and 1003 go to login, while 1002 asks the view to start profile
					// completion.
					case 1001:
						mEGActivity.toLogin();
						break;
					case 1002:
						((FansAndAttentionView) mLoadDataView).toCompleteUserInfo();
						break;
					case 1003:
						mEGActivity.toLogin();
						break;
					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {

			}
		});

	}

	/**
	 * Parses and handles status codes the same way as getFans, and sends its list to the same
	 * setFansItemList method; only the endpoint differs.
	 */
	@Override
	public void getAttention(int fromId, int offset, final int timestamp) {

		String url = URLs.ATTENTION + "?user_id=" + fromId + "&timestamp=" + timestamp + "&offset="
				+ offset + "&limit=" + 20;

		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);

				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jo = new JSONObject(result);

							JSONArray jsonArray = jo.getJSONArray("d");
							Type type = new TypeToken<List<FansAndAttention>>() {
							}.getType();
							Gson gson2 = new Gson();
							List<FansAndAttention> list = gson2.fromJson(jsonArray.toString(), type);

							int isLoadMore = (timestamp == 0 ? 0 : 1);

							((FansAndAttentionView) mLoadDataView).setFansItemList(list, isLoadMore);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 1001:

						mEGActivity.toLogin();

						break;
					case 1002:

						((FansAndAttentionView) mLoadDataView).toCompleteUserInfo();
						break;
					case 1003:

						mEGActivity.toLogin();

						break;
					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {

			}
		});

	}

	/**
	 * Sends attention_id, type and a fixed from value as POST form fields. The caller's type and
	 * position are kept for the callback.
	 */
	@Override
	public void addAtttention(int attentionId, final int type, final int position) {

		String url = URLs.ADD_ATTENTION;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("attention_id", attentionId + "");
		paramsMap.put("type", type + "");
		paramsMap.put("from", "3");

		mEGHttp.post(url, paramsMap, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {

				EGLoger.d("result:", result);
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);

				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jo = new JSONObject(result);

							// Here "d" is a single object, not an array. Its integer status goes
							// to the view together with the caller's type and position.
							int status = ((JSONObject) jo.get("d")).getInt("status");

							((FansAndAttentionView) mLoadDataView).setAttentionResult(type, status,
									position);

							// The broadcast goes out only after the view has been updated, so any
							// receiver registered for "load_mine_info" sees the new follow state.
							// The server message is then shown as confirmation.
							Intent mintent = new Intent();
							mintent.setAction("load_mine_info");
							mEGActivity.sendBroadcast(mintent);

							mLoadDataView.showMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// As in getFans, 1001 and 1003 lead to login and 1002 to profile completion.
					case 1001:

						mEGActivity.toLogin();
						break;
					case 1002:

						((FansAndAttentionView) mLoadDataView).toCompleteUserInfo();
						break;
					case 1003:

						mEGActivity.toLogin();
						break;
					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {

			}

		});

	}

	/**
	 * Only status 0 is handled; every other code just shows the message.
	 */
	@Override
	public void getUp(int showId, int offset, final int timestamp) {
		// Queries by show_id with the usual timestamp, offset and a limit of 20. Results go to
		// addUpList instead of setFansItemList.
		String url = URLs.GET_PRAISE + "?show_id=" + showId + "&timestamp=" + timestamp + "&offset="
				+ offset + "&limit=" + 20;

		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				Log.v(TAG, result);
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);

				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jo = new JSONObject(result);

							JSONArray jsonArray = jo.getJSONArray("d");
							Type type = new TypeToken<List<FansAndAttention>>() {
							}.getType();
							Gson gson2 = new Gson();
							List<FansAndAttention> list = gson2.fromJson(jsonArray.toString(), type);

							// A first page, with timestamp 0, gives 0; a later page gives 1.
							int isLoadMore = (timestamp == 0 ? 0 : 1);
							((FansAndAttentionView) mLoadDataView).addUpList(list, isLoadMore);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {

			}
		});

	}

	@Override
	public void getRecommed(int recommedId, int offset, final int timestamp) {
		// recommedId is sent as the "type" query parameter.
		String url = URLs.RECOMMED + "?type=" + recommedId + "&timestamp=" + timestamp
				+ "&offset=" + offset + "&limit=" + 20;
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.d("####result:", result);
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);

				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jo = new JSONObject(result);

							JSONArray jsonArray = jo.getJSONArray("d");
							Type type = new TypeToken<List<FansAndAttention>>() {
							}.getType();

							Gson gson2 = new Gson();
							List<FansAndAttention> list = gson2.fromJson(jsonArray.toString(), type);
							// The same timestamp rule applies: 0 yields 0, anything else yields 1.
							int isLoadMore = (timestamp == 0 ? 0 : 1);
							((FansAndAttentionView) mLoadDataView).setRecommedData(list, isLoadMore);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					// Unlike getFans, 1001 and 1002 also finish the current activity after
					// starting login or profile completion. 1003 has no case here, so it falls to
					// showMessage.
					case 1001:

						mEGActivity.toLogin();
						mEGActivity.finish();
						break;
					case 1002:

						((FansAndAttentionView) mLoadDataView).toCompleteUserInfo();
						mEGActivity.finish();
						break;
					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	/**
	 * Must be called before createView, or the view never receives the value; the same holds for
	 * the two setters below.
	 */
	public void setParamId(int i) {
		this.titleTypeId = i;
	}

	public void setActivityId(String id) {
		this.activityId = id;
	}

	public void setIsFromPersonAndSex(boolean b, String sex) {
		this.isFromPerson = b;
		this.sex = sex;
	}

	@Override
	public void getRegistors(String activityId, int type, int offset, final boolean isLoadMore) {

		// This query has no timestamp, so paging here rests on offset alone. For example,
		// activityId "12" and offset 20 give "?activity_id=12&offset=20&limit=20".
		final String newUrl = URLs.SIGNUP_USER + "?activity_id=" + activityId + "&offset=" + offset + "&limit="
				+ 20;

		mEGHttp.get(newUrl, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.d("result:", result);
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);

				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jsonData = new JSONObject(result);

							EGLoger.i("aaaa", newUrl);
							EGLoger.i("aaaa", result);
							JSONArray jsonArray = jsonData.getJSONArray("d");
							Type type = new TypeToken<List<FansAndAttention>>() {
							}.getType();
							Gson gson2 = new Gson();
							List<FansAndAttention> list = gson2.fromJson(jsonArray.toString(), type);
							// The caller's flag becomes 1 or 0 directly, instead of being derived
							// from a timestamp as the other lists do.
							int isLodMore = (isLoadMore ? 1 : 0);
							((FansAndAttentionView) mLoadDataView).setRegisterData(list, isLodMore);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					// Every status other than 0 only shows the message; there is no login or
					// profile-completion routing here.
					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	/**
	 * Passes the values straight to the view, so createView must already have run.
	 */
	public void setPositionAndAttenion(int position, int type, boolean backValue) {
		((FansAndAttentionView) mLoadDataView).setPositionAndAttenion(position, type, backValue);
	}

	/**
	 * 获取分享和点赞用户列表
	 * */

	@Override
	public void getUserList(String url, int offset, final int timestamp) {
		// The url must already hold a query string, because every parameter is appended with "&".
		// Example: "...?show_id=5" becomes "...?show_id=5&timestamp=0&offset=0&limit=20".
		String newurl = url + "&timestamp=" + timestamp + "&offset=" + offset + "&limit=" + 20;
		mEGHttp.get(newurl, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				EGLoger.d("####result:", result);
				Gson gson = new Gson();
				ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);

				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jo = new JSONObject(result);

							JSONArray jsonArray = jo.getJSONArray("d");
							Type type = new TypeToken<List<FansAndAttention>>() {
							}.getType();

							Gson gson2 = new Gson();
							List<FansAndAttention> list = gson2.fromJson(jsonArray.toString(), type);
							// With a timestamp of 0 this yields 0, and any later page yields 1;
							// the list goes to setCommUrlData.
							int isLoadMore = (timestamp == 0 ? 0 : 1);
							((FansAndAttentionView) mLoadDataView).setCommUrlData(list, isLoadMore);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					// As in getRecommed, 1001 and 1002 finish the activity after redirecting, and
					// 1003 falls to the default message.
					case 1001:

						mEGActivity.toLogin();
						mEGActivity.finish();
						break;
					case 1002:

						((FansAndAttentionView) mLoadDataView).toCompleteUserInfo();
						mEGActivity.finish();
						break;
					default:
						mLoadDataView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {

			}
		});

	}

}
