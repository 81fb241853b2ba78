/*
 * Presenter for the mood label tab. getSnsData requests a page of labels from the given url and
 * uses the stored timestamp and offset, which setTimestamp sets beforehand. The reply is turned
 * into LableItem objects, each carrying its server timestamp, and passed to the view marked as a
 * first or a following page. getLocalData reads the mood history file, removes duplicates and
 * shows it. storeLableItem appends a label to that file.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.LableItem;
import com.sylator.android.snsplatform.view.LableMoodTabView;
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

public class LableMoodPresenter implements ISnsPresenter{
	protected EGActivity mActivity;
	private EGHttpImpl mEGHttp;
	private LableMoodTabView mLoadDataView;
	private String tag;
	private int lableType = -1;
	private String currShowFile = "lable_mood_history";
	private int timestamp = 0;
	private int offset = 0;
	/**
	 * Public field; the code here never reads it.
	 */
	public int type = 0;

	
	/**
	 * The tag argument goes only to the HTTP helper; the tag field is not assigned here.
	 */
	public LableMoodPresenter(EGActivity activity, String tag, int type){
		this.mActivity = activity;
		this.lableType = type;
		mEGHttp = new EGHttpImpl(activity, tag);
	}
	
	@Override
	public void createView() {
		mLoadDataView = new LableMoodTabView(mActivity, this);
		mLoadDataView.onCreate();
	}

	@Override
	public void getSnsData(String url) {
		// lat and lng are sent empty, so this request carries no location; the page size is 20.
		String params = "?type=" + lableType
				+ "&lat=" + ""
				+ "&lng=" + ""
				+ "&timestamp=" + timestamp
				+ "&offset=" + offset
				+ "&limit=" + 20;
		EGLoger.e("请求路径", url+params);
		mEGHttp.get(url + params, false, new OnRequestListener(){
			@Override
			public void onSuccess(String result) {
				EGLoger.i(tag, "lable mood result : " + result);
				_resultDataParse(result);
			}
			
			@Override
			public void onUpdateSuccess(String result) {
			}
			
			@Override
			public void onError(String msg) {
				EGLoger.i(tag, "lable mood result error : " + msg);
				
			}});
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
							
							for(int i = 0; i < len; i ++){
								JSONObject dataItem = jsonArray.getJSONObject(i);
								if(dataItem != null){
									// This local timestamp is the item's own value; the page
									// choice below reads the field through this.timestamp.
									int timestamp = dataItem.getInt("timestamp");
									int tagId = dataItem.getInt("tag_id");
									String tagName = dataItem.getString("tag_name");
									LableItem lableItem2 = new LableItem(lableType, tagId, tagName, false, timestamp);
									list.add(lableItem2);
								}
							}
							int type = 0;
							// The field value picks the mode: 0 gives type 1 (first page), any
							// other value gives type 2 (a following page).
							if(this.timestamp == 0){
								type = 1;
							}else{
								type = 2;
							}
							mLoadDataView.setResultList(list, type);
						}else{
							// An empty page tells the view loading is complete, so it can stop
							// asking for more.
							mLoadDataView.updateComplete(true);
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
				mLoadDataView.showMessage(errMsg);
				break;
			}
		}
	}
	
	public void getLocalData(){
		List<LableItem> localList = SaveUtil.readLocalLables(mActivity, currShowFile);
		// Duplicates are removed using equals, and the first occurrence of each item is kept. j is
		// decremented after a removal because the next element shifts into slot j. Example:
		// [A,B,A,A] with i=0 removes index 2, checks the new index 2 (A) again, removes it and
		// ends as [A,B].
		for(int i = 0; i < localList.size(); i ++){
			LableItem item = localList.get(i);
			for(int j = i + 1; j < localList.size(); j ++){
				LableItem laterItem = localList.get(j);
				if(item.equals(laterItem)){
					localList.remove(j);
					j --;
				}
			}
		}
		mLoadDataView.setLocalData(localList);
	}
	
	
	//保存至本地
	public void  storeLableItem(final LableItem lableItem){
		 SaveUtil.saveLocalLableItem(mActivity, currShowFile, lableItem);
	}
	/**
	 * Must be called before getSnsData to fetch a page other than the first; both values go
	 * straight into the next query.
	 */
	public void setTimestamp(int timestamp,int offset){
		this.timestamp = timestamp;
		this.offset = offset;
	}
}
