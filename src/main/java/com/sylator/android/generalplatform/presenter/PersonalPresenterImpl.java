/*
 * Presenter for a user's profile screen: it fetches that user's launched activities, registered
 * activities, profile data and shows over HTTP and hands each result to a PersonView, and it posts
 * follow, shield and report actions. Every request goes through the one EGHttpImpl, and each
 * success callback first reads the body as a ResultMessage; only status 0 leads to parsing the "d"
 * payload and updating the view, while any other status shows the server's message. The callbacks
 * use personView, which stays null until createView runs, so createView must come before any
 * request. The parsed lists and profile are kept in fields that a parse method fills and an update
 * method then reads, so the two must run in that order.
 */
package com.sylator.android.generalplatform.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylator.android.activityplatform.mode.ActivityLauchData;
import com.sylator.android.activityplatform.mode.ActivityRegisterData;
import com.sylator.android.activityplatform.mode.PersonData;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.MyShow;
import com.sylator.android.generalplatform.view.PersonView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPresenterImpl implements IPersonalPresenter {
	private EGHttpImpl mEGHttp;
	private PersonView personView;
	private List<ActivityLauchData> lauchList;
	private List<ActivityRegisterData> registerList;
	private PersonData personData;
	private Context mContext;

	/**
	 * Only OnActivityResult reads userId, to rebuild the launched-activity URL.
	 */
	private String userId = null;

	/**
	 * No shown code changes this field, so the URL built in OnActivityResult always asks for the
	 * first page.
	 */
	private int offset = 0;
	/**
	 * Page size for both the refresh in OnActivityResult and every getShowData request.
	 */
	private int limit = 20;

	/**
	 * Handed to the PersonView constructor in createView and not read anywhere else here.
	 */
	private int position_params = -1;

	public PersonalPresenterImpl(Context context, String uid, String tag, int position_params) {
		this.mContext = context;
		// The tag goes to EGHttpImpl together with the context; all requests from this presenter
		// share this one instance.
		mEGHttp = new EGHttpImpl(mContext, tag);
		this.userId = uid;

		this.position_params = position_params;
	}

	// 创建View
	@Override
	public void createView() {
		personView = new PersonView(mContext, this,
				position_params);
		personView.onCreate();
	}

	@Override
	public void getLauchData(final String url, final boolean isLoadMore) {
		mEGHttp.get(url, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				// The body is parsed twice: here for the status s and message m, and again in the
				// parse method for the "d" payload.
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						// Parsing must come first because updateLauchViewUI reads the lauchList
						// field that parseLauchJson replaces.
						parseLauchJson(result);
						updateLauchViewUI(isLoadMore);
						break;
					default:
						personView.showMessage(errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				personView.showMessage(msg);
			}
		});
	}

	/**
	 * 功能 刷新列表的数据 公共方法
	 * 
	 * @param isLoadMore
	 */
	private void updateLauchViewUI(boolean isLoadMore) {
		if (isLoadMore) {
			// On load more the view receives only the newly fetched page. Otherwise it receives
			// the whole list, which may be empty.
			personView.loadMoreLauchListData(lauchList);
		} else {
			personView.initLauchListDataOrEmpty(lauchList);
		}
	}

	/**
	 * 功能 解析并且封装用户所发起的活动列表数据
	 * 
	 * @param json
	 */
	private void parseLauchJson(String json) {
		// The field is reset before parsing, so a body whose "d" is missing or is not an array
		// (getJSONArray throws JSONException) leaves an empty list and never the previous
		// response's list.
		lauchList = new ArrayList<ActivityLauchData>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray lauchArray = jsonObject.getJSONArray("d");
			Type lauchListType = new TypeToken<List<ActivityLauchData>>() {
			}.getType();
			Gson gson = new Gson();
			lauchList = gson.fromJson(lauchArray.toString(), lauchListType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getRegisterData(final String url, final boolean isLoadMore) {
		mEGHttp.get(url, false,new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						parseRegisterJson(result);
						updateRegisterViewUI(isLoadMore);
						break;
					default:
						personView.showMessage(errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				personView.showMessage(msg);
			}
		});
	}

	/**
	 * 功能 解析并且封装用户所报名的活动列表数据
	 * 
	 * @param json
	 */
	private void parseRegisterJson(String json) {
		// The list is reset first, so any JSONException keeps only the entries added before the
		// failure.
		registerList = new ArrayList<ActivityRegisterData>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject jsonObjectd = jsonObject.getJSONObject("d");
			JSONArray jsonArray = jsonObjectd.getJSONArray("activity_list");
			if (null != jsonArray) {
				int registerListlen = jsonArray.length();
				for (int i = 0; i < registerListlen; i++) {
					JSONObject activityJson = jsonArray.getJSONObject(i);
					String activity_id = activityJson.optString("activity_id");
					String activity_img = activityJson.optString("activity_img");
					String activity_title = activityJson.optString("activity_title");
					String activity_date = activityJson.optString("activity_date");
					String shop_id = activityJson.optString("shop_id");
					String shop_name = activityJson.optString("shop_name");
					// Unlike the other fields, which fall back to an empty string through
					// optString, distance uses getString. An item without it throws JSONException,
					// which ends the loop with only the earlier items in registerList.
					String distance = activityJson.getString("distance");
					String join_num = activityJson.optString("join_num");
					String collect_num = activityJson.optString("collect_num");
					String downtown = activityJson.optString("downtown");
					String is_recommend = activityJson.optString("is_recommend");
					String has_del = activityJson.optString("has_del");
					String activity_status = activityJson.optString("activity_status");
					String pay_cost = activityJson.optString("pay_cost");

					ActivityRegisterData acRegisterData = new ActivityRegisterData(
							activity_id, activity_img, activity_title,
							activity_date, shop_id, shop_name, distance,
							join_num, collect_num, downtown, is_recommend,
							has_del, activity_status,pay_cost);
					registerList.add(acRegisterData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能 初始化或者刷新列表数据
	 * 
	 * @param isLoadMore
	 */
	private void updateRegisterViewUI(boolean isLoadMore) {
		if (isLoadMore) {
			// Called after parseRegisterJson, so registerList holds only this response's items.
			personView.loadMoreRegisterListData(registerList);
		} else {
			personView.initRegisterListData(registerList);
		}
	}

	@Override
	public void getPersonalData(final String url) {
		mEGHttp.get(url, false,new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						// If parsing fails, personData is the default PersonData created at the
						// start of parsePersonJson, so updateView is never given the previous
						// profile.
						parsePersonJson(result);
						personView.updateView(personData);
						break;
					default:
						personView.showMessage(errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				personView.showMessage(msg);
			}
		});

	}

	/**
	 * 功能 解析并且封装用户资料
	 * 
	 * @param json
	 */
	private void parsePersonJson(String json) {
		// Starting from a fresh object means a failed parse yields an empty profile rather than
		// null or stale data.
		personData = new PersonData();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject personJObject = jsonObject.getJSONObject("d");
			Type personType = new TypeToken<PersonData>() {
			}.getType();
			Gson gson = new Gson();
			personData = gson.fromJson(personJObject.toString(), personType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getShowData(int uid, int timestamp, final int offset) {
		// The offset parameter hides the field. For example, uid 7, timestamp 0 and offset 40 give
		// "?user_id=7&timestamp=0&offset=40&limit=20".
		final String url = URLs.MY_SHOW + "?user_id=" + uid + "&timestamp="
				+ timestamp + "&offset=" + offset + "&limit=" + limit;
		mEGHttp.get(url, false, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						EGLoger.i("aaa", url);
						EGLoger.i("aaa", result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							JSONArray myshowArray = jsonObject
									.getJSONArray("d");
							Type myshowType = new TypeToken<List<MyShow>>() {
							}.getType();
							Gson gson = new Gson();
							List<MyShow> myshows = gson.fromJson(
									myshowArray.toString(), myshowType);
							// Offset 0 marks a first page, so the view's list is replaced. Any
							// other offset, such as 20, appends the page.
							if (offset == 0) {
								personView.initShowListData(myshows);
							} else {
								personView.loadMoreShowListData(myshows);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
					default:
						personView.showMessage(errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				personView.showMessage(msg);
			}
		});
	}

	@Override
	public void attend(final int position, final String url,
			Map<String, String> parameters) {
		mEGHttp.post(url, parameters, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						EGLoger.i("aaa", url);
						EGLoger.i("aaa", result);
						// parseAttendJson returns -1 when the status cannot be read. No case below
						// matches -1, yet the row update and the broadcast still run with it.
						int status = parseAttendJson(result);

						// Statuses 0, 1 and 2 each select one view callback. Any other value
						// selects none.
						switch (status) {
						case 0:
							personView.attendCancleSuccess();
							break;
						case 1:
							personView.attendSuccess();
							break;
						case 2:
							personView.attendEachSuccess();
							break;

						default:
							break;
						}

						// The row position given to attend is passed back so the view can update
						// that entry with the new status.
						personView.setResultToFansAndAttention(position, status);

						personView.sendaAttentionBoradCastToShow(errMsg);

						break;
					default:
						personView.showMessage(errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				personView.showMessage(msg);
			}
		});
	}

	/**
	 * 功能 解析关注请求返回的数据
	 * 
	 * @param josn
	 * @return
	 */
	private int parseAttendJson(String josn) {
		int status = -1;
		try {
			JSONObject jsonObject = new JSONObject(josn);
			JSONObject infoJsonObject = jsonObject.getJSONObject("d");
			// The empty-string default makes Integer.valueOf throw NumberFormatException when
			// "status" is absent, which keeps -1. For example, {"d":{"status":"2"}} returns 2.
			status = Integer.valueOf(infoJsonObject.optString("status", ""));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return status;
	}

	@Override
	public void shield(String url, Map<String, String> parameters) {
		mEGHttp.post(url, parameters, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						personView.shieldSuccess();
						break;
					default:
						personView.showMessage(errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				personView.showMessage(msg);
			}
		});
	}

	@Override
	public void report(String url, Map<String, String> parameters) {
		mEGHttp.post(url, parameters, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
						personView.reportSuccess();
						break;
					// Status 1007 goes to showNoticeMessage rather than the general showMessage.
					case 1007:
						personView.showNoticeMessage(errMsg);
						break;

					default:
						personView.showMessage(errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				personView.showMessage(msg);
			}
		});
	}

	@Override
	public void poke(String url) {
		mEGHttp.get(url, false,new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String msg) {

			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (null != rm) {
					final String errMsg = rm.getM();
					int errNo = rm.getS();
					switch (errNo) {
					case 0:
						EGLoger.i("aaa",url);
						EGLoger.i("aaa",result);
				
						// Success and failure both just display the server's message.
						personView.showMessage(errMsg);
						break;
					default:

						personView.showMessage(errMsg);
						break;
					}
				}
			}

			@Override
			public void onError(String msg) {
				personView.showMessage(msg);
			}
		});
	}

	public void setPositon(int positon) {

	}

	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 with RESULT_OK reloads the first page of launched activities and replaces
		// the list. With userId "12" the query is "?user_id=12&offset=0&limit=20".
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String activityLuachUrl = URLs.MYACTIVITY_LIST_LAUCH
					+ "?user_id=" + userId + "&offset=" + offset + "&limit="
					+ limit;
			getLauchData(activityLuachUrl, false);
		}
	}
}
