/*
 * Buffers user click events in memory and uploads them in batches. Each addClick stamps the event
 * with the current time, appends it and asks uploadClickInfo whether to send. A send happens at 50
 * entries or when the caller forces it, and the list is then emptied. makeUserClickStr builds the
 * body, which is posted without a progress dialog, and the reply is checked for a status code.
 */
package com.sylator.android.common.presenter;

import android.content.Context;

import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.mode.UserClickMode;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserClickPresenter {

	private final String TAG = "UserClickPresenter";
	
	/**
	 * With 49 buffered clicks nothing is sent; the 50th addClick triggers the upload and clears
	 * the list.
	 */
	private final int mListCount = 50;

	private final EGHttpImpl mEGHttp;
	
	private final List<UserClickMode> mUserClickDataList;
	
	public UserClickPresenter(Context context){
		mEGHttp = new EGHttpImpl(context,TAG);	
		mEGHttp.setShowProgressDialog(false);
		mUserClickDataList = new ArrayList<UserClickMode>();
	}
	
	public void addClick(String clickid){
		UserClickMode userclickmode = new UserClickMode();
		userclickmode.setClickID(clickid);
		long time =  System.currentTimeMillis();
		// Formats in the device's default time zone, giving a 14-digit number string.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
		Date d = new Date(time); 
		userclickmode.setClickTime(timeFormat.format(d));
		mUserClickDataList.add(userclickmode);
		EGLoger.i(TAG,"addClick---clickid:"+clickid+"time:"+timeFormat.format(d));
		uploadClickInfo(false);
			
	}

	public void addClick(String clickid,String remarks){
		UserClickMode userclickmode = new UserClickMode();
		userclickmode.setClickID(clickid);
		long time =  System.currentTimeMillis();
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
		Date d = new Date(time); 
		userclickmode.setClickTime(timeFormat.format(d));
		userclickmode.setClickRemarks(remarks);
		mUserClickDataList.add(userclickmode);
		EGLoger.i(TAG,"addClick---clickid:"+clickid+"time:"+timeFormat.format(d)+"remarks:"+remarks);
		uploadClickInfo(false);
	}
	
	public void uploadClickInfo(boolean isoutLoging){
		// Clearing right after uploadUserClick keeps the batch because its body string is built
		// before the post call. Passing true sends whatever is buffered, even nothing.
		if(isoutLoging || (mUserClickDataList.size() >= mListCount) ){
			uploadUserClick();
			mUserClickDataList.clear();
		}
	}
	
	private String makeUserClickStr(){
	
		String reStr = "";
		// Outer brackets are added only for two or more entries; one entry goes without them, and
		// an empty list gives an empty string.
		if(mUserClickDataList.size() >= 2){
			reStr += "[";
		}
		
		for(int i =0;i<mUserClickDataList.size();i++){
			if( i != 0){
				reStr += ",";
			}
			
			reStr += "[";
			
			reStr += "\"op_code\":";
			// Code and timestamp are appended unquoted and only remarks are quoted, so one click
			// 10001 without remarks yields ["op_code":10001,"remarks":"","timestamp":T] with T the
			// 14-digit time.
			reStr += mUserClickDataList.get(i).getClickID();
			
			reStr += ",\"remarks\":";
			reStr += "\"";
			reStr += mUserClickDataList.get(i).getClickRemarks();
			reStr += "\"";
			
			reStr += ",\"timestamp\":";
			reStr +=  mUserClickDataList.get(i).getClickTime();
			
			reStr += "]";
			
		}
		
		if(mUserClickDataList.size() >= 2){
			reStr += "]";
		}

		return reStr;
	}

	public void uploadUserClick(){
		String str = makeUserClickStr();
		
		EGLoger.i(TAG,"uploadUserClick str is------"+str);
		mEGHttp.post(URLs.USER_CLICK_UPLOAD, str , new OnRequestListener(){

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "result : " + result);
				uploadUserClickResult(result);
			}

			@Override
			public void onUpdateSuccess(String result) {
				
			}

			@Override
			public void onError(String msg) {
			}		
			
		});
	}
	
	private void uploadUserClickResult(String result){
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
		if(rm != null){
			String errMsg = rm.getM();
			int errNo = rm.getS();
			// Status 0 means success and needs nothing more; any other value only logs the
			// message.
			switch (errNo) {
			case 0:
				break;
			default:
				EGLoger.i(TAG, "error : " + errMsg);
				break;
			}
		}
	}
	
}
