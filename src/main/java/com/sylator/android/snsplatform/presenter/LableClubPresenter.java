/*
 * Presenter for the nearby label list of one label type. getSnsData first shows the labels kept in
 * the local history file, then asks the server for nearby labels at the stored location. Server
 * results are turned into LableItem objects and appended through addNearItemList. refreshNear and
 * loadMore change the timestamp and offset paging fields before repeating the same request.
 * storeLableItem writes a picked label to the same history file that getSnsData reads.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.view.LableClubView;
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

public class LableClubPresenter implements ISnsPresenter {
	protected EGActivity mActivity;
	private LableClubView mLoadDataView;
	private EGHttpImpl mEGHttp;
	private String tag;
	/**
	 * Holds the labels read from the local history file; they are shown before any server result.
	 */
	private List<LableItem> lableList = new ArrayList<LableItem>();
	private int lableType = -1;
	/**
	 * Name of the local history file; LableSearchPresenter uses the same file when its type is 2.
	 */
	private String currShowFile = "lable_club_history";
	/**
	 * The timestamp and offset below are sent with every nearby request; refreshNear sets both to
	 * 0, and loadMore sets only the offset.
	 */
	private int timestamp = 0;
	private int offset = 0;

	public LableClubPresenter(EGActivity activity, String tag, int type) {
		this.mActivity = activity;
		this.lableType = type; 
		this.tag = tag;
		mEGHttp = new EGHttpImpl(activity, tag);
	}

	@Override
	public void createView() {
		mLoadDataView = new LableClubView(mActivity, lableType, this);
		mLoadDataView.onCreate();
	}
	
	@Override
	public void getSnsData(String url) {
		// Local history is added and shown at once, so the list has content while the network
		// request is in flight.
		lableList.addAll(SaveUtil.readLocalLables(mActivity, currShowFile));
		mLoadDataView.addItemList(lableList);
		EGLoger.i(tag, "lable club local : " + lableList);
		this.getNearData();
	}
	
	private void getNearData(){
		// The location comes from the shared Constants.lat/lng, and the page size is fixed at 20.
		String params = "?type=" + lableType 
				+ "&lat=" + Constants.lat
				+ "&lng=" + Constants.lng
				+ "&timestamp=" + timestamp
				+ "&offset=" + offset
				+ "&limit=20";
		// The request always goes to URLs.GET_LABLE, whatever url is passed to getSnsData.
		mEGHttp.get(URLs.GET_LABLE + params, false, new OnRequestListener(){
			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "lable club result : " + result);
				// onRefreshComplete runs in all three callbacks, so the pull-to-refresh indicator
				// stops on success, update and error alike.
				mLoadDataView.onRefreshComplete();
				_resultDataParse(result);
			}
			
			@Override
			public void onUpdateSuccess(String result) {
				mLoadDataView.onRefreshComplete();
				
			}
			
			@Override
			public void onError(String msg) {
				EGLoger.i(tag, "lable club result error : " + msg);
				mLoadDataView.onRefreshComplete();
			}});
	}
	
	//下拉刷新
	public void refreshNear(){
		timestamp = 0;
		offset = 0;
		getNearData();
	}
	
	//加载更多
	public void loadMore(int offset){
		// Only the offset changes; the timestamp keeps its last value.
		this.offset = offset;
		getNearData();
	}
	private void _resultDataParse(String result) {
		ResultMessage rm = new Gson().fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			// Status 0 is success, 1001 and 1003 send the user to login, 1002 asks for profile
			// completion, and any other code shows the message with its number.
			switch (errNo) {
			case 0: {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("d");
					if (jsonArray != null) {
						int len = jsonArray.length();
						// An empty array leaves the view untouched.
						if (len > 0) {
							List<LableItem> list = new ArrayList<LableItem>();
							LableItem lableItem = new LableItem();
							lableItem.setLableType(lableType);
							
							for(int i = 0; i < len; i ++){
								JSONObject dataItem = jsonArray.getJSONObject(i);
								if(dataItem != null){
									int tagId = dataItem.getInt("tag_id");
									String tagName = dataItem.getString("tag_name");
									boolean isReverse = false;
									// is_reserve is read only for type 2; for other types each
									// item keeps false. A missing key throws, and the whole batch
									// is dropped.
									if(lableType == 2){
										if(1 == dataItem.getInt("is_reserve")){
											isReverse = true;
										}
									}
									// Club items are stored with timestamp 0.
									LableItem lableItem2 = new LableItem(lableType, tagId, tagName, isReverse, 0);
									list.add(lableItem2);
								}
							}
							mLoadDataView.addNearItemList(list);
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
				mLoadDataView.showMessage(errNo, errMsg);
				break;
			}
		}
	}
	
	//保存至本地
	public void storeLableItem(final LableItem lableItem){
		SaveUtil.saveLocalLableItem(mActivity, currShowFile, lableItem);
	}
	
}
