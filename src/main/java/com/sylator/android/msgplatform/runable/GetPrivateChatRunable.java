/*
 * Fetches private chat data over HTTP when run and, if the server reports success, rebroadcasts
 * the raw response inside the app. run() issues a GET through EGHttpImpl. The success callback
 * parses the JSON and checks result.err_no. For 0 with a data array present, it sends an Intent
 * carrying the whole response string under the action and extra key given to the constructor.
 */
package com.sylator.android.msgplatform.runable;

import android.content.Intent;

import com.sylator.android.base.EGApplication;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPrivateChatRunable implements Runnable {

	private EGHttpImpl mEGHttp;
	private String url;
	private String action;
	String key="";
	public static final String TAG="GetPrivateChatRunable";

	public GetPrivateChatRunable(String url, String action, String key) {
		this.url = url;
		this.action = action;
		this.key = key;
	}

	@Override
	public void run() {
		// Without the application instance nothing is requested, because it supplies the context
		// for both the HTTP client and the broadcast.
		if (EGApplication.getInstance() != null) {
			mEGHttp = new EGHttpImpl(EGApplication.getInstance(), "private_chat");
			mEGHttp.get(url, new OnRequestListener() {
				@Override
				public void onSuccess(String json) {
					EGLoger.i(TAG, "load data : " + json);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// A response lacking result or err_no throws here; the catch below
						// swallows it, so no broadcast goes out.
						int errNo=jsonObject.getJSONObject("result").getInt("err_no");
						 switch (errNo){
							 case 0:
								 JSONArray arrayObject = jsonObject.getJSONArray("data");
									if(arrayObject != null){
										Intent intent = new Intent() ;
										intent.setAction(action);
										intent.setPackage(EGApplication.getInstance().getPackageName());
										// The full JSON text is attached, not just the data array,
										// so receivers must parse it again.
										intent.putExtra(key, json) ;
										EGApplication.getInstance().sendBroadcast(intent);
										if(arrayObject.length()>=20){
										  new GetPrivateChatRunable(url, action, key);
										}
									}
								 break;
						 }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onUpdateSuccess(String result) {
				}
				@Override
				public void onError(String msg) {
				}
			});
		}
	}
}
