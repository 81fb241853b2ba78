/*
 * Presenter that builds a LabelGroupView and fills it with one page of a label group's content
 * fetched from the server. The constructor stores the activity, item name, type, item id and
 * activity flag, and initView passes them to the view it creates along with this presenter.
 * getLabelGroupData sends the GET request and parses the reply inside the callback. It pushes
 * organizer data (activity groups only), the header bean and the show list to the view, in that
 * order. createView must run before a reply arrives, because every callback path writes to
 * mLoadDataView.
 */
package com.sylator.android.snsplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.snsplatform.mode.LabelGroupMode;
import com.sylator.android.snsplatform.mode.SuperTagHeadBean;
import com.sylator.android.snsplatform.view.LabelGroupView;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelGroupInterfaceImpl implements LabelGroupInterface{
	private static final String TAG = LabelGroupInterfaceImpl.class.getSimpleName();
	private EGHttpImpl egHttpImpl;
	private LabelGroupView mLoadDataView ;
	private EGActivity egActivity; 
	private String itemName;
	private int type;
	private int item_id;
	private boolean isActivity;
	/**
	 * The HTTP helper is tied to this activity and tagged with the class name for its logs.
	 */
	public LabelGroupInterfaceImpl(EGActivity egActivity,String itemName,int type,int item_id,boolean isActivity) {
		this.egActivity = egActivity;
		this.itemName = itemName;
		this.type = type;
		this.item_id = item_id;
		this.isActivity = isActivity;
		egHttpImpl = new EGHttpImpl(egActivity, TAG);
	}
	
	
	@Override
	public void createView() {
		initView();
	}
	private void initView() {
		// The view receives this presenter, so it can call back into getLabelGroupData and
		// compareList.
		mLoadDataView = new LabelGroupView(egActivity,this,itemName,type,item_id,isActivity);	
		mLoadDataView.onCreate();
	}
	@Override
	public void getData(String url) {
		
		
	}
	/**
	 * type,item_id, item_name,timestamp,offset
	 */
	@Override
	public void getLabelGroupData(int type,int item_id,String item_name, int timestamp,int offset,final boolean isActivity) {
		// The item name is URL-encoded so spaces, '&' or '=' in it cannot split the query string.
		String encodedName = URLEncoder.encode(item_name);
		// The page size is fixed at 20; timestamp and offset come from the caller and select the
		// page.
		String url = URLs.GET_LABEL_GROUP + "?type="+type +"&item_id="+item_id+
				"&item_name="+encodedName+"&timestamp="+timestamp+ "&offset="+offset +
				"&limit=" + 20;
		EGLoger.d("-----labelGroup_url-------------",url);
		egHttpImpl.get(url, false, new OnRequestListener() {
			
			@Override
			public void onUpdateSuccess(String result) {
				
			}
			
			@Override
			public void onSuccess(String result) {
				 //解析数据
				EGLoger.d("----labelGroup----",result);
				// The reply is parsed twice: here only for the status s and message m, then again
				// below as raw JSON for the payload.
				ResultMessage rm = new Gson().fromJson(new String(result),
						ResultMessage.class);
				if (rm != null) {
					String message = rm.getM();
					int errNo = rm.getS();
					
					// Status 0 means success; any other status only shows the server message on
					// the view.
					switch (errNo) {
					case 0:
						try {
							JSONObject jsonData = new JSONObject(result);
							// Every payload field sits under "d"; if a required key is missing, a
							// JSONException jumps to the catch and skips all later steps.
							JSONObject obj = jsonData.getJSONObject("d");
							int showNum = obj.getInt("show_num");
							// The organizer block is read only for activity groups; isActivity is
							// the final parameter captured by this callback.
							if(isActivity){
								JSONObject organizerObj = obj.getJSONObject("organizer");
								EGLoger.d("----organizerObj----", organizerObj+"");
								int organizerId = organizerObj.getInt("user_id");
								String organizerNick = organizerObj.getString("user_nick");
								String organizerHead = organizerObj.getString("user_avatar"); 
								int is_vip = organizerObj.getInt("is_recommended");

								mLoadDataView.setOrganizerData(organizerId,organizerNick, organizerHead, is_vip);
							}
							
							// The header bean is parsed from the whole "d" object and set only
							// when parsing yields a non-null bean.
							SuperTagHeadBean bean = SuperTagHeadBean.jsonParse(obj.toString());
							if(bean != null ){
								mLoadDataView.setSuperTag(bean);
							}
							JSONArray showArray = obj.getJSONArray("show_list");
							// A TypeToken keeps the generic List<LabelGroupMode> type, so Gson can
							// build typed elements; this local type hides the int parameter of the
							// same name.
							Type type = new TypeToken<List<LabelGroupMode>>() {
							}.getType();
							Gson gson = new Gson();
							ArrayList<LabelGroupMode> labelGroupShowList = gson
									.fromJson(showArray.toString(), type);
							// A timestamp of 0 marks the first page and maps to requestType 0; any
							// other timestamp, for example 1500, maps to 1, a following page.
							int requestType = 0;
							if(timestamp == 0){
								requestType = 0;
							}else{
								requestType = 1;
							}
							mLoadDataView.setLabelViewData(showNum,labelGroupShowList,requestType);
							
						} catch (JSONException e) {
							// Calls to the view made before the exception, such as
							// setOrganizerData, have already taken effect.
							e.printStackTrace();
						}
						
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
	public LabelGroupView getmLoadDataView() {
		return mLoadDataView;
	}
	
	public void setmLoadDataView(LabelGroupView mLoadDataView) {
		this.mLoadDataView = mLoadDataView;
	}
	/**
	 * This hands the list on to the view, so createView must have run first.
	 */
	public void compareList(ArrayList<LabelGroupMode> backList) {
		mLoadDataView.compareList(backList);		
	}
	

}
