/*
 * Presenter for label search. getSnsData clears the view and sends the search key and label type
 * to the search endpoint, with the progress dialog turned off. On status 0 it replaces the current
 * results with the parsed labels; login and profile statuses redirect, and other errors show a
 * message. storeLableItem saves a chosen label to a history file picked by type.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.view.LableSearchView;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.SaveUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用logic
 * 
 */

public class LableSearchPresenter implements ISnsPresenter {
	protected EGActivity mActivity;
	private LableSearchView mLoadDataView;
	private EGHttpImpl mEGHttp;
	private String tag;
	/**
	 * Holds only the latest search results; each non-empty reply replaces the whole list.
	 */
	private List<LableItem> lableList = new ArrayList<LableItem>();
	private int lableType = -1;
	private String currShowFile = "lable_mood_history";

	public LableSearchPresenter(EGActivity activity, String tag, int type) {
		this.mActivity = activity;
		this.lableType = type;
		mEGHttp = new EGHttpImpl(activity, tag);
		// Type 2 labels share the club history file; every other type uses the mood history file.
		if (lableType == 2) {
			currShowFile = "lable_club_history";
		}
	}

	@Override
	public void createView() {
		mLoadDataView = new LableSearchView(mActivity, lableType, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getSnsData(final String searchKey) {
		// The search key is placed into the query as given.
		String params = "?search_key=" + searchKey + "&type=" + lableType;

		EGLoger.i(tag, "lable search url : " + URLs.LABLE_SEARCH + params);
		// The view is reset before the request, so an empty or failed search leaves it empty.
		mLoadDataView.reset();
		// Progress dialogs are off so that searches do not block typing.
		mEGHttp.setShowProgressDialog(false);
		mEGHttp.get(URLs.LABLE_SEARCH + params, false,
				new OnRequestListener() {
					@Override
					public void onSuccess(String result) {
						EGLoger.i(tag, "lable search result : " + result);
						_resultDataParse(result);
					}

					@Override
					public void onUpdateSuccess(String result) {
					}

					@Override
					public void onError(String msg) {
					}
				});
	}

	private void _resultDataParse(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0: {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("d");
					if (jsonArray != null) {
						int len = jsonArray.length();
						if (len > 0) {
							List<LableItem> list = new ArrayList<LableItem>();
							LableItem lableItem = new LableItem();
							lableItem.setLableType(lableType);

							for (int i = 0; i < len; i++) {
								JSONObject dataItem = jsonArray.getJSONObject(i);
								if (dataItem != null) {
									int tagId = dataItem.getInt("tag_id");
									String tagName = dataItem.getString("tag_name");
									boolean isReverse = false;
									// is_reserve is read only for type 2; for other types each
									// item keeps false, and a missing key drops the whole batch.
									if (lableType == 2) {
										if (1 == dataItem.getInt("is_reserve")) {
											isReverse = true;
										}
									}
									LableItem lableItem2 = new LableItem(lableType,tagId, tagName, isReverse, 0);
									list.add(lableItem2);
								}
							}
							// Clearing before adding keeps earlier search results from mixing with
							// the new ones.
							lableList.clear();
							lableList.addAll(list);
							mLoadDataView.addItemList(lableList);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
				break;
			case 1001:// 未登陆
			case 1003: {
				mLoadDataView.toLogin();
				break;
			}
			case 1002: {
				mLoadDataView.toCompleteInfo();
				break;
			}
			default:
				EGLoger.i(tag, "error : " + errMsg);
				// The view gets the status code with the message, so it can react to specific
				// codes.
				mLoadDataView.showMessage(errNo ,errMsg);
				break;
			}
		}
	}

	public void storeLableItem(final LableItem lableItem) {
		SaveUtil.saveLocalLableItem(mActivity, currShowFile, lableItem);
	}
}
