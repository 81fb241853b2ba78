/*
 * Presenter for the list of activities the user signed up for: it creates the list view, fetches
 * list pages over HTTP, posts removal requests and reports every outcome through the view.
 * createView must be called before any request, since the callbacks use the view it stores. Each
 * list response is read into ResultMessage, and on status 0 the d object is parsed by hand into a
 * registration list and a recommendation list held in fields. A first page sends both lists to the
 * view, while a load-more page sends only the registration list.
 */
package com.sylator.android.activityplatform.presenter;

import android.content.Context;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ActivityRegisterData;
import com.sylator.android.activityplatform.mode.ActivityRegisterEmptyData;
import com.sylator.android.activityplatform.view.MyRegisterActivityListView;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRegisterActivityPresenterImpl implements IMyRegisterActivityPresenter {	
	protected Context mContext;
	private EGHttp mEGHttp;
	private MyRegisterActivityListView myLoadDataView;
	private List<ActivityRegisterData> registerList;
	/**
	 * Recommendation entries from recommend_list, rebuilt with each response and passed to the
	 * view only together with a first page.
	 */
	private List<ActivityRegisterEmptyData> emptyList;

	public MyRegisterActivityPresenterImpl(Context context, String tag) {
		this.mContext = context;
		mEGHttp = new EGHttpImpl(context, tag);
	}

	@Override
	public void createView() {
		myLoadDataView = new MyRegisterActivityListView(mContext, this);
		myLoadDataView.onCreate();
	}

	/**
	 * The caller supplies the complete URL. isLoadMore is captured for the callback and picks
	 * append or replace once the body has been parsed.
	 */
	@Override
	public void getMyActivityRegisterData(final String url,	final boolean isLoadMore) {
		mEGHttp.get(url, false, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
				
			}
			
			@Override
			public void onSuccess(String result) {
				// Called first, so the refresh indicator stops on every successful response, even
				// one with a non-zero status.
				myLoadDataView.onListViewRefreshComplete();
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					 String message = rm.getM();
					switch (rm.getS()) {
					case 0:	
						EGLoger.i("aaa", url);
						EGLoger.i("aaa", result);
						parseRegisterJson(result);		
						// A null registerList means parsing failed and has already shown its own
						// error, so no further view call is made.
						if (registerList != null)
						updateRegisterViewUI(isLoadMore, rm.getS());					
						break;
					default:
						myLoadDataView.showMessage(message);
						break;
					}
				}	
				
			}		
			
			@Override
			public void onError(String msg) {
				myLoadDataView.onListViewRefreshComplete();
				myLoadDataView.showMessage(msg);
			}
		});
	}
		
	private void parseRegisterJson(String json) {
		// Both lists are rebuilt on each response. A JSONException partway clears both lists to
		// null and shows the error.
		registerList = new ArrayList<ActivityRegisterData>();	
		emptyList = new ArrayList<ActivityRegisterEmptyData>();
			try {
				JSONObject jsonData = new JSONObject(json);
				// d must be an object that holds both arrays. If d or activity_list is missing,
				// getJSONObject or getJSONArray throws into the catch.
				JSONObject totalData = jsonData.getJSONObject("d");
				JSONArray listArray = totalData.getJSONArray("activity_list");
				if (listArray != null) {
					int validLen = listArray.length();
					// Array order is kept: entry i becomes item i of registerList.
					for (int i = 0; i < validLen; i++) {
						JSONObject item = listArray.getJSONObject(i);
						String activityId 			= item.optString("activity_id");
						String thumbUrl 			= item.optString("activity_img");
						String activityTitle 		= item.optString("activity_title");
						String activityDate 		= item.optString("activity_date");
						String shopId 				= item.optString("shop_id");
						String shopName 			= item.optString("shop_name");
						// distance is read with getString, so an entry without it throws and fails
						// the whole response. The optString fields fall back to an empty string
						// instead.
						String distance 			= item.getString("distance");
						String signupNum 			= item.optString("join_num");
						String collectNum 			= item.optString("collect_num");
						String downtown 			= item.optString("downtown");
						String isRecommend 			= item.optString("is_recommend");
						String hasDel               = item.optString("has_del");
						String activityStatus       = item.optString("activity_status");
						String price                = item.optString("pay_cost");
						// All fourteen values are passed by position as strings, so this argument
						// order must match the ActivityRegisterData constructor.
						ActivityRegisterData data = new ActivityRegisterData(activityId, thumbUrl, activityTitle,
								activityDate, shopId, shopName, distance, signupNum, collectNum, downtown, isRecommend, hasDel, activityStatus, price);			
						registerList.add(data);
					}				
				}
				// recommend_list is read only after activity_list parsed fully. If it is missing,
				// the whole response is treated as failed.
				JSONArray emptyArray = totalData.getJSONArray("recommend_list");
				if (emptyArray != null) {
					int emptyLen = emptyArray.length();
					for (int i = 0; i < emptyLen; i++) {
						JSONObject item = emptyArray.getJSONObject(i);
						String activityId 			= item.optString("activity_id");
						String activityTitle 		= item.optString("activity_title");
						String userId 	            = item.optString("user_id");
						String userNick             = item.optString("user_nick");
						String imageUrl 			= item.optString("user_avatar");
						String sex 					= item.optString("sex");
						String age 					= item.optString("age");
						String isVip 				= item.optString("is_vip");				
						ActivityRegisterEmptyData data = new ActivityRegisterEmptyData(activityId, activityTitle, userId, userNick, imageUrl, sex, age, isVip);							
						emptyList.add(data);
					}				
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				registerList = null;
				emptyList = null;
				// Shown here because the caller skips the view update when registerList is null,
				// so this message is the only feedback for a malformed body.
				myLoadDataView.showMessage(mContext.getString(R.string.txt_errCode_jsonnull));
			}
			
		}		
	
	/**
	 * A load-more page carries only registerList. emptyList reaches the view only through
	 * initRegisterListDataOrEmpty, together with the fresh first page.
	 */
	private void updateRegisterViewUI(boolean isLoadMore, int type){		
		if(isLoadMore){
			myLoadDataView.loadMoreRegisterListData(registerList);
		}else{
			myLoadDataView.initRegisterListDataOrEmpty(registerList, emptyList);
		}		
	} 	

	
	 /**
	  * Posts the caller's url and params as given. Status 0 calls removeSuccess, and any other
	  * status shows the server message. The list is not reloaded here, and no refresh indicator is
	  * ended.
	  */
	 @Override
	 public void removeData(final String url, final Map<String, String> params){
	    	
	    	mEGHttp.post(url, params,  new OnRequestListener() {
				
				@Override
				public void onUpdateSuccess(String result) {
					
				}
				
				@Override
				public void onSuccess(String result) {
					ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
					if (rm != null) {
						 String message = rm.getM();
						switch (rm.getS()) {
						case 0:
							myLoadDataView.removeSuccess();
							break;
						default:
							myLoadDataView.showMessage(message);
							break;
						}
					}					
				}
				
				@Override
				public void onError(String msg) {
					myLoadDataView.showMessage(msg);
				}
			});		
		    	
	    }

}
