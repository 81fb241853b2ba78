/*
 * Drives the add-friend screen: createView builds an AddFriendView, and the three request methods
 * call the server through EGHttpImpl and push results into that view. Each success callback reads
 * the status code s and message m through ResultMessage, then parses the same text again with
 * org.json to reach d. Code 0 updates the view, 1001 and 1003 send the user to login, 1002 asks
 * for profile completion, and any other code shows m. createView must run before any response
 * arrives, because every callback casts and uses mLoadDataView, which is null until then.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Intent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.FansAndAttention;
import com.sylator.android.snsplatform.view.AddFriendView;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendPresenterImpl implements AddFriendPresenter{
	private static final String TAG = "AddFriendPresenterImpl";
	/**
	 * Always an AddFriendView once initView has run, which is why the casts below hold.
	 */
	private LoadDataView mLoadDataView;
	private EGHttpImpl mEGHttp;    
    private EGActivity egActivity;
	public AddFriendPresenterImpl( EGActivity egActivity) {
		super();
		this.egActivity = egActivity;
		mEGHttp = new EGHttpImpl(egActivity,TAG);
		
	}
	
	
	
	@Override
	public void createView() {
		initView();
	}

	@Override
	public void getData(String url) {
		
	}
	
	private void initView() {
		mLoadDataView = new AddFriendView(egActivity,this);
		mLoadDataView.onCreate();
	}



	@Override
	public void getRecommendFriendInfo() {
		String url=URLs.DEFAULT_SEARCH;
		mEGHttp.get(url, false, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
				
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				EGLoger.d("addfriend===result",result);
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jobject = new JSONObject(result);
							// Here d is an object holding suggested_list; the search call instead
							// reads d directly as the array.
							JSONArray jarray = jobject.getJSONObject("d").getJSONArray("suggested_list");
							
							Type type = new TypeToken<List<FansAndAttention>>() {
							}.getType();

							Gson gson = new Gson();
							List<FansAndAttention> list = gson.fromJson(jarray.toString(), type);
							// An empty list shows empty state 3 instead; refreshComplete runs in
							// both cases, but not when parsing throws.
							if(list.size()>0){
								((AddFriendView)mLoadDataView).setRecommendAttention(list);
							}else{
								((AddFriendView)mLoadDataView).updateUiEmpty(3);
							}
							((AddFriendView)mLoadDataView).refreshComplete();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
	
						break;
					// Passes REQUEST_CODE_ADD_FRIEND to toLogin, while addAtttention calls toLogin
					// with no request code.
					case 1001:
					case 1003:
		        	   //登陆超时
		        	   egActivity.toLogin(AddFriendView.REQUEST_CODE_ADD_FRIEND);
		        	   break;
					case 1002:
		        	   //未完善用户资料
		        	   ((AddFriendView)mLoadDataView).toCompleteUserInfo();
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
	public void addAtttention(int userId, final int type,final int position,final int gotoType) {
		String url=URLs.ADD_ATTENTION;
		HashMap<String, String> paramsMap=new HashMap<String, String>();
    	// from is always sent as 3; attention_id and type are sent as decimal strings.
    	paramsMap.put("attention_id", userId+"");
    	paramsMap.put("type",type+"");
    	paramsMap.put("from","3");
    	mEGHttp.post(url, paramsMap, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
				
			}
			
			@Override
			public void onSuccess(String result) {
				EGLoger.d("addfriend===result",result);
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					 switch (rm.getS()) {
					 case 0:
						 
						 try {
					        	JSONObject jobject=new JSONObject(result);
					        	JSONObject dataObject=(JSONObject) jobject.get("d");
					        	// If d or status is missing, the JSONException skips both the view
					        	// update and the broadcast below.
					        	int status=dataObject.getInt("status");
					        	((AddFriendView)mLoadDataView).setAttentionResult(message,type,position,status,gotoType);
					        	// The load_mine_info broadcast goes out only after the view has
					        	// the result, and only on code 0.
					        	Intent mintent=new Intent();
					        	mintent.setAction("load_mine_info");
					        	egActivity.sendBroadcast(mintent);
						 } catch (JSONException e) {
								e.printStackTrace();
						 }
					        
					     break;
					 case 1001:
			        	   //登陆超时
			        	   egActivity.toLogin();
			        	   break;
			           case 1002:
			        	   //未完善用户资料
			        	   ((AddFriendView)mLoadDataView).toCompleteUserInfo();
			        	   break;
			           // 1003 leads to the same plain toLogin as 1001 here, with no request code.
			           case 1003:
			        	   egActivity.toLogin();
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
	public void getSearchResult(final String searchKey, int timestamp, int offset,
			int limit,final RelativeLayout resultLayout,final TextView promptTxt,final PullToRefreshGridView gridView) {
		String content = null;
		try {
			// UTF-8 form encoding, e.g. "a b" becomes "a+b"; UTF-8 is required on every Java
			// platform, so the catch is not expected to run.
			content = URLEncoder.encode(searchKey,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url=""+URLs.SEARCH;
		// The timestamp argument is not used: the query always carries timestamp=0. Example: key
		// "a b", offset 20, limit 10 gives SEARCH +
		// "?search_key=a+b&timestamp=0&offset=20&limit=10".
		url=url+"?search_key="+content+"&timestamp=0"+"&offset="+offset+"&limit="+limit;
		mEGHttp.get(url, false, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
				
			}
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result) {
				EGLoger.d("addfriend===result",result);
				ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					switch (rm.getS()) {
					case 0:
						try {
							JSONObject jobject = new JSONObject(result);
							JSONArray jarray = jobject.getJSONArray("d");
							Type type = new TypeToken<List<FansAndAttention>>() {
							}.getType();
							
							Gson gson = new Gson();
							// The list, empty or not, goes to the view together with the key and
							// the widgets the caller passed in.
							List<FansAndAttention> list = gson.fromJson(jarray.toString(), type);
							((AddFriendView)mLoadDataView).setSearchResultData(list,searchKey, resultLayout,promptTxt,gridView);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
				    // saveSearchResult is given the key and widgets before toLogin with
				    // REQUEST_CODE_SEARCH_FRIEND; getSearchResultAfterLogin can later ask the view
				    // to search again.
				    case 1001:
				    case 1003:
				    	((AddFriendView)mLoadDataView).saveSearchResult(searchKey,resultLayout,promptTxt);
				    	//登陆超时
				        egActivity.toLogin(AddFriendView.REQUEST_CODE_SEARCH_FRIEND);
				    	break;
					// Here profile completion is requested first and the search is saved after,
					// the reverse of the login branch.
					case 1002:
						((AddFriendView)mLoadDataView).toCompleteUserInfo();
						((AddFriendView)mLoadDataView).saveSearchResult(searchKey,resultLayout,promptTxt);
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
	 * Not part of AddFriendPresenter, so callers need this concrete type; it only forwards to the
	 * view's search().
	 */
	public void getSearchResultAfterLogin(){
		((AddFriendView)mLoadDataView).search();
	}
	
	/**
	 * Also outside the interface; passes a row position and follow status to the view unchanged.
	 */
	public void setPositionAndAttenion(int position,int status){
		((AddFriendView)mLoadDataView).setPositionAndAttenion(position, status);
	}
	
}
