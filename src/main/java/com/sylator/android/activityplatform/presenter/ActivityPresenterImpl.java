/*
 * Fetches activity-platform data over HTTP and hands it to an ActivityListView: the activity list,
 * the region list, a fixed set of sort options and the publish-index record. createView must run
 * before any fetch, because most callbacks call mLoadDataView with no null check, and only
 * getAreaData guards against a missing view. Every request goes through the one EGHttp built in
 * the constructor. Responses are parsed twice: first into a ResultMessage, whose status field
 * picks success or failure, and then by hand into model objects read from the top-level "d" field.
 */
package com.sylator.android.activityplatform.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ActivityAreaData;
import com.sylator.android.activityplatform.mode.ActivityData;
import com.sylator.android.activityplatform.mode.ActivityPublishIndexData;
import com.sylator.android.activityplatform.mode.ActivitySortData;
import com.sylator.android.activityplatform.view.ActivityListView;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPresenterImpl implements IActivityPresenter {
	protected Context mContext;
	private ActivityListView mLoadDataView;
	private EGHttp mEGHttp;

	/**
	 * The tag is passed only to the shared EGHttpImpl. The view is not built here; createView does
	 * that.
	 */
	public ActivityPresenterImpl(Context context, String tag) {
		this.mContext = context;
		mEGHttp = new EGHttpImpl(context, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new ActivityListView(mContext, this);
		mLoadDataView.onCreate();
	}

	/**
	 * 根据条件获取活动列表
	 * 
	 * @param url
	 * @param isLoadMore
	 * @param keyword
	 */
	@Override
	public void getActivityData(final String url, final boolean isLoadMore, final String keyword) {
		// isLoadMore chooses between appending to the list and replacing it, and keyword is passed
		// on only when the list is replaced.
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				// If the body parses to a null ResultMessage, neither branch runs, so the view
				// gets no callback and its refresh indicator is left running.
				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:// 成功
						EGLoger.i("aaa", url);
						EGLoger.i("aaa", result);
						// The refresh indicator is stopped before the list is updated. This
						// happens on both success and failure, so the pull-to-refresh state always
						// ends.
						mLoadDataView.onListViewRefreshComplete();
						updateViewUI(result, isLoadMore, keyword);
						break;
					default:// 失败
						mLoadDataView.onListViewRefreshComplete();
						mLoadDataView.showMessage(message);
						break;
					}
				}
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.onListViewRefreshComplete();
				mLoadDataView.showMessage(msg);
			}
		});
	}

	/**
	 * Both branches receive a list that may be empty, because parseJson returns an empty list when
	 * parsing fails.
	 */
	private void updateViewUI(String result, boolean isLoadMore, String keyword) {
		List<ActivityData> list = parseJson(result);
		if (isLoadMore) {
			mLoadDataView.loadMoreActivityData(list);
		} else {
			mLoadDataView.initActivityListData(list, keyword);
		}
	}

	/**
	 * 解析json数据
	 */
	private List<ActivityData> parseJson(String json) {
		// The list starts empty, so a body with no "d" array, or with a "d" that is not an array,
		// yields an empty list rather than null.
		List<ActivityData> list = new ArrayList<ActivityData>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray listArray = jsonObj.getJSONArray("d");
			Type listType = new TypeToken<List<ActivityData>>() {
			}.getType();
			Gson gson = new Gson();
			list = gson.fromJson(listArray.toString(), listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void getAreaData(final String areaUrl) {
		// This request goes through getCam instead of get, and errors are ignored, so a failed
		// request leaves the region list as it was.
		mEGHttp.getCam(areaUrl, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				EGLoger.i("aaa", areaUrl);
				EGLoger.i("aaa", result);

				List<ActivityAreaData> areaList = parseAreaJson(result);
				if (mLoadDataView != null) {
					mLoadDataView.initAreaData(areaList);
				}
			}

			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onError(String msg) {
			}
		});
	}

	/**
	 * Unlike parseJson, this builds each ActivityAreaData by hand from string fields. optString
	 * returns "" for a missing key instead of throwing.
	 */
	private List<ActivityAreaData> parseAreaJson(String json) {
		List<ActivityAreaData> list = new ArrayList<ActivityAreaData>();
		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray listArray = jsonObj.getJSONArray("d");
			if (listArray != null) {
				int len = listArray.length();
				for (int i = 0; i < len; i++) {
					// Only index 0 gets the selected flag. For three regions A, B, C the flags are
					// true, false, false.
					if (i == 0) {// 设置默认选中第一项
						JSONObject temp = listArray.getJSONObject(i);
						String region_id = temp.optString("region_id");
						String region_name = temp.optString("region_name");
						String activity_num = temp.optString("activity_num");
						ActivityAreaData activityAreaData = new ActivityAreaData(
								region_id, region_name, activity_num, true);
						list.add(activityAreaData);
					} else {
						JSONObject temp = listArray.getJSONObject(i);
						String region_id = temp.optString("region_id");
						String region_name = temp.optString("region_name");
						String activity_num = temp.optString("activity_num");
						ActivityAreaData activityAreaData = new ActivityAreaData(
								region_id, region_name, activity_num, false);
						list.add(activityAreaData);
					}

				}
				return list;
			}
		} catch (JSONException e) {
			// Items already added before the failing element are kept and returned.
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public void getSortData() {
		// The first constructor argument is the sort id, and the list order is the display order.
		// The ids therefore appear as 0, 6, 2, 4, 5, 1, 3, not in numeric order.
		List<ActivitySortData> sortList = new ArrayList<ActivitySortData>();
		ActivitySortData sortDefault = new ActivitySortData("0", "智能排序");
		ActivitySortData sortWoman = new ActivitySortData("6", "美女最多");
		ActivitySortData sortPopulart = new ActivitySortData("2", "人气最高");
		ActivitySortData sortLow = new ActivitySortData("4", "价格最低");
		ActivitySortData sortHigh = new ActivitySortData("5", "价格最高");
		ActivitySortData sortNearest = new ActivitySortData("1", "离我最近");
		ActivitySortData sortBegin = new ActivitySortData("3", "即将开始");
		sortList.add(sortDefault);
		sortList.add(sortWoman);
		sortList.add(sortPopulart);
		sortList.add(sortLow);
		sortList.add(sortHigh);
		sortList.add(sortNearest);
		sortList.add(sortBegin);

		mLoadDataView.initSortData(sortList);
	}

	/**
	 * 获取活动发布的接口
	 */
	public void getPublishIndex() {
		String url = URLs.ACTIVITY_PUBLISH_INDEX;
		EGLoger.i("activity.publish.index", url);
		Map<String, String> params = new HashMap<String, String>();
		// The request is a POST with an empty parameter map.
		mEGHttp.post(url, params, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					EGLoger.i("aaa", url);
					EGLoger.i("aaa", result);
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jsonObj = new JSONObject(result);
							JSONObject dataObj = jsonObj.getJSONObject("d");
							EGLoger.i("activity.publish.index", result);
							Gson gson = new Gson();
							ActivityPublishIndexData mActivityPublishIndexData = gson.fromJson(
									dataObj.toString(), ActivityPublishIndexData.class);
							if (mActivityPublishIndexData != null) {
								// An is_organizer value of 1 opens the next-step screen. Any other
								// value, including 0 or a missing field, opens the first screen.
								if (mActivityPublishIndexData.getIs_organizer() == 1) {
									mLoadDataView.toLauchCampaignNextActivity(mActivityPublishIndexData);
								} else {
									mLoadDataView.toLauchCampaignActivity(mActivityPublishIndexData);
								}
							} else {
								// A null parse result and a JSON error both show the same
								// empty-network string.
								mLoadDataView.showMessage(mContext.getResources().getString(R.string.txt_network_empty));
							}
						} catch (JSONException e) {
							mLoadDataView.showMessage(mContext.getResources().getString(R.string.txt_network_empty));
							e.printStackTrace();
						}
						break;
					default:// 其他
						mLoadDataView.showMessage(message);
						break;
					}
				}
			}

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onError(String msg) {
				mLoadDataView.showMessage(msg);
			}
		});
		
	}

	/**
	 * Request codes 0 and 1 are handled the same way: both reload the publish index, so the
	 * organizer check runs again with fresh data. Any result other than RESULT_OK is ignored.
	 */
	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
		//申请主办方返回
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			getPublishIndex();
		} 
		//发布活动返回
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			getPublishIndex();
		}
		
		//搜索返回
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// For code 2, data must be non-null. The keyword is stored on the view and then used
			// for a full reload rather than a load-more.
			String keyword = data.getStringExtra("keyword");
			mLoadDataView.setKeyWord(keyword);
			mLoadDataView.loadActivityData(false, keyword);
		}
	}

}
