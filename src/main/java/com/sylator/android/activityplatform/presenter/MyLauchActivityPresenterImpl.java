/*
 * Presenter for the list of activities the logged-in user launched: it builds the list view,
 * fetches list pages over HTTP, parses them and gives each page to the view to replace or extend
 * the list. createView must run first, because every response callback reports through the view it
 * creates. Each response is read by Gson into ResultMessage. Status 0 leads to parsing d, and any
 * other status shows the server's message. The same presenter also queries the publish index to
 * choose which publish screen to open, and reloads the first page when a child screen returns a
 * success result.
 */
package com.sylator.android.activityplatform.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylator.android.R;
import com.sylator.android.activityplatform.mode.ActivityLauchData;
import com.sylator.android.activityplatform.mode.ActivityPublishIndexData;
import com.sylator.android.activityplatform.view.MyLauchActivityListView;
import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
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

public class MyLauchActivityPresenterImpl implements IMyLauchActivityPresenter {
	protected Context mContext;
	private EGHttp mEGHttp;
	private MyLauchActivityListView myLoadDataView;
	private List<ActivityLauchData> lauchList;
	/**
	 * Paging values used only by the reload in OnActivityResult. Nothing in this class changes
	 * them, so that reload always asks for the first 20 items with is_from_userinfo=0.
	 */
	private int limit = 20;
	private int offset = 0;
	private int isFromUserInfo = 0;

	public MyLauchActivityPresenterImpl(Context context, String tag) {
		this.mContext = context;
		mEGHttp = new EGHttpImpl(context, tag);
	}

	/**
	 * Must be called before any request, because every callback writes to myLoadDataView, which
	 * stays null until this runs.
	 */
	@Override
	public void createView() {
		myLoadDataView = new MyLauchActivityListView(mContext, this);
		myLoadDataView.onCreate();
	}

	/**
	 * The caller builds the full URL, paging included. isLoadMore is captured for the callback and
	 * decides whether the parsed page is appended to the list or replaces it.
	 */
	@Override
	public void getMyActivityLauchData(final String url,	final boolean isLoadMore) {
		mEGHttp.get(url, false, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
				
			}
			
			@Override
			public void onSuccess(String result) {
				// Stopped before anything is parsed, so the refresh indicator ends on every
				// successful response, whatever status it carries.
				myLoadDataView.onListViewRefreshComplete();
				// s is the status code, where 0 means success and any other value shows the server
				// message m. If Gson returns null, for example for an empty body, nothing is shown
				// at all.
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					 String message = rm.getM();
					switch (rm.getS()) {
					case 0:	
						EGLoger.i("aaa", url);
						EGLoger.i("aaa", result);
						// lauchList is null afterwards only when parsing threw a JSONException. A
						// "d":[] response gives an empty list, which still goes to the view
						// instead of the empty-network message.
						parseLauchJson(result);		
						if (lauchList != null) {
							updateLauchViewUI(isLoadMore);
						} else {
							myLoadDataView.showMessage(mContext.getResources().getString(R.string.txt_network_empty));
						}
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
	
	
	/**
	 * Load-more passes the page to loadMoreLauchListData to extend the list. Otherwise the page
	 * goes to initLauchListDataOrEmpty as a fresh first page, empty or not.
	 */
	private void updateLauchViewUI(boolean isLoadMore){		
		if(isLoadMore){
			myLoadDataView.loadMoreLauchListData(lauchList);
		}else{
			myLoadDataView.initLauchListDataOrEmpty(lauchList);
		}
		
	}
	
	private void parseLauchJson(String json) {	
		// The list is reset first, so a JSONException leaves no list (null) rather than the
		// previous page.
		lauchList = new ArrayList<ActivityLauchData>();			
			try {
				JSONObject jsonData = new JSONObject(json);
				JSONArray lauchArray = jsonData.getJSONArray("d");				
				if (lauchArray != null) {
					// The TypeToken keeps the generic element type, so Gson builds
					// ActivityLauchData objects rather than untyped maps.
					Type listType = new TypeToken<List<ActivityLauchData>>(){}.getType();
					Gson gson = new Gson();
					lauchList = gson.fromJson(lauchArray.toString(), listType);
				}
			} catch (JSONException e1) {
				lauchList = null;
				e1.printStackTrace();
			}		
		}

	
	/**
	 * Posts an empty form, reads d into ActivityPublishIndexData and uses is_organizer to choose
	 * the publish screen. Unlike the list request, no refresh indicator is ended here, neither on
	 * success nor on error.
	 */
	public void getPublishIndex() {
		String url = URLs.ACTIVITY_PUBLISH_INDEX;			
		EGLoger.i("activity.publish.index", url);
		Map<String, String> params = new HashMap<String, String>();
		mEGHttp.post(url, params, new OnRequestListener() {
			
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
						      try {
								// getJSONObject throws if d is missing or is not an object. The
								// catch below then shows the same empty message as a null parse
								// result.
								JSONObject dataObj = new JSONObject(result).getJSONObject("d");
								EGLoger.i("activity.publish.index", result);
								Gson gson = new Gson();
								ActivityPublishIndexData mActivityPublishIndexData = gson.fromJson(dataObj.toString(), ActivityPublishIndexData.class);							
								if(mActivityPublishIndexData != null){		
									// Only is_organizer == 1 opens the next-step screen. Every
									// other value, 0 or any unknown code, opens the first publish
									// screen.
									if(mActivityPublishIndexData.getIs_organizer() == 1){
										myLoadDataView.toLauchCampaignNextActivity(mActivityPublishIndexData);
									}else{
										myLoadDataView.toLauchCampaignActivity(mActivityPublishIndexData);
									}										
								}else{
									myLoadDataView.showMessage(mContext.getResources().getString(R.string.txt_network_empty));
								}							
							} catch (JSONException e) {
								myLoadDataView.showMessage(mContext.getResources().getString(R.string.txt_network_empty));
								e.printStackTrace();
							}
											    	    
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
	
	
	/**
	 * Reloads the first page only when the child screen started with request code 0 returns
	 * RESULT_OK. Other codes and cancelled results change nothing.
	 */
	public void OnActivityResult(int requestCode, int resultCode, Intent data){    	
    	
    	if (requestCode == 0 && resultCode == Activity.RESULT_OK) {  	    		    		    		
    		String userId = null;
    		// Without login info, userId stays null, and the string concatenation below then
    		// writes the word null into user_id.
    		MineInfo mineInfo = LoginStatus.getLoginInfo(mContext);
    		if(mineInfo != null){
    			userId = String.valueOf(mineInfo.getUserId());
    		}  		
    		// For user 42 the query ends in &user_id=42&is_from_userinfo=0&limit=20&offset=0.
    		// false makes the page replace the list.
    		String url = URLs.MYACTIVITY_LIST_LAUCH + "?lat=" + Constants.lat + "&lng=" + Constants.lng + "&user_id=" 
    				+ userId + "&is_from_userinfo=" + isFromUserInfo + "&limit=" + limit + "&offset=" + offset;
    		getMyActivityLauchData(url, false);    		
    	}
		
    }

}
