/*
 * Loads a user's MyShow list page by page and feeds it to MyShowView. getMyShowData sends a GET to
 * URLs.MY_SHOW with user id, timestamp, offset and a fixed limit. It parses the "d" array into
 * MyShow objects with Gson and passes them with mode 0 for offset 0 or 1 otherwise. Error statuses
 * and request failures are shown as messages. createView must run first, because the replies use
 * myShowView.
 */
package com.sylator.android.generalplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.MyShow;
import com.sylator.android.generalplatform.view.MyShowView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShowPresenterImpl implements MyShowPresenter {
	private static final String TAG = "MyShowPresenterImpl";
	private EGActivity mActivity;
	private EGHttpImpl mEGHttp;
	private MyShowView myShowView;
	private int userId;
	/**
	 * Page size sent as the limit parameter on every request.
	 */
	private int limit = 20;

	public MyShowPresenterImpl(EGActivity activity, int userId) {
		mActivity = activity;
		this.userId = userId;
		mEGHttp = new EGHttpImpl(activity, TAG);
	}

	@Override
	public void createView() {
		myShowView = new MyShowView(mActivity, this, userId);
		myShowView.onCreate();
	}

	@Override
	public void getMyShowData(int userId, int timestamp, final int offset) {
		String url = URLs.MY_SHOW + "?user_id=" + userId + "&timestamp="
				+ timestamp + "&offset=" + offset + "&limit=" + limit;
		mEGHttp.get(url, false, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				ResultMessage rm = new Gson().fromJson(result, ResultMessage.class);
				// When Gson returns null, as for an empty reply, the reply is dropped with no
				// message.
				if (rm != null) {
					if (rm.getS() == 0) {
						try {
							JSONArray myshowArray = new JSONObject(result).getJSONArray("d");
							Type myshowType = new TypeToken<List<MyShow>>() {
							}.getType();
							List<MyShow> myshows = new Gson().fromJson(myshowArray.toString(), myshowType);
							myShowView.setMyShowData(myshows, offset == 0 ? 0 : 1);
						} catch (JSONException e) {
							// A missing or non-array "d" is only printed; the view is not updated.
							e.printStackTrace();
						}
					} else {
						myShowView.showMessage(rm.getM());
					}
				}
			}

			@Override
			public void onError(String msg) {
				myShowView.showMessage(msg);
			}
		});
	}

	/**
	 * 巡游详情里删除了第 position 条，更新列表
	 */
	public void setPositon(int position) {
		myShowView.setPosition(position);
	}
}
