/*
 * Fetches a shop's activity list and passes it to an ActivitiesView that this presenter creates
 * and owns. createView must run before getData, because every callback of the request reaches into
 * that view. getData sends a GET and checks the reply's status field. On success it hands the
 * parsed "d" array to the view, either as a fresh list or as an extra page; otherwise it shows the
 * server's message.
 */
package com.sylator.android.businessplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.businessplatform.mode.BarActivityMode;
import com.sylator.android.businessplatform.view.ActivitiesView;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesPresenter {
	private EGActivity mEGActivity;
	private static final String TAG = "ActivitiesPresenter";
	private ActivitiesView mActivitiesView;
	private String shopId;
	private String activityId;
	/**
	 * These coordinates, like shopId and activityId, are only passed on to the view in createView
	 * and are not used in any request here.
	 */
	private double lat, lng;
	
	private EGHttp mEGHttp;
	public ActivitiesPresenter(EGActivity mEGActivity, String shopId,
			String activityId, double lat, double lng) {
		this.mEGActivity = mEGActivity;
		this.shopId = shopId;
		this.activityId = activityId;
		this.lat = lat;
		this.lng = lng;
		mEGHttp = new EGHttpImpl(mEGActivity, TAG);
	}

	public void createView() {
		mActivitiesView = new ActivitiesView(mEGActivity, this, shopId,
				activityId, lat, lng);
		mActivitiesView.onCreate();
	}

	/**
	 * The caller builds the url, paging and query parameters included. isLoadMore decides whether
	 * the parsed items are appended to the shown list or replace it.
	 */
	public void getData(final String url, final boolean isLoadMore) {
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onSuccess(String result) {

				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();

					// Status 0 is success. Any other status ends the refresh and shows the server
					// message without touching the list.
					switch (rm.getS()) {
					case 0:

						EGLoger.i("aaa", url);
						EGLoger.i("aaa", result);
						// The refresh indicator is ended before the list is updated.
						mActivitiesView.onListViewRefreshComplete();
						updateViewUI(result, isLoadMore);
						break;

					default:
						mActivitiesView.onListViewRefreshComplete();
						mActivitiesView.showMessage(message);
						break;
					}
				}

			}

			@Override
			public void onError(String msg) {
				mActivitiesView.onListViewRefreshComplete();
				mActivitiesView.showMessage(msg);
			}

			@Override
			public void onUpdateSuccess(String result) {
				parseJson(result);
			}

		});
	}

	/**
	 * 更新UI
	 * 
	 * @param result
	 */
	private void updateViewUI(String result, boolean isLoadMore) {
		List<BarActivityMode> activitiesList = parseJson(result);
		if (isLoadMore) {
			mActivitiesView.loadMoreActivityData(activitiesList);
		} else {
			mActivitiesView.initActivtiyList(activitiesList);
		}
	}

	/**
	 * Reads the "d" array and maps it to BarActivityMode items with Gson. Invalid JSON or a
	 * missing "d" array throws JSONException, which is caught, so the caller gets an empty list
	 * instead of an exception.
	 */
	private List<BarActivityMode> parseJson(String result) {
		List<BarActivityMode> activitiesList = new ArrayList<BarActivityMode>();
		JSONArray listArray;
		try {
			listArray = new JSONObject(result).getJSONArray("d");
			Type listType = new TypeToken<List<BarActivityMode>>() {
			}.getType();
			Gson gson = new Gson();
			activitiesList = gson.fromJson(listArray.toString(), listType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activitiesList;
	}
}
