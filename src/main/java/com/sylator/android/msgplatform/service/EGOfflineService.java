/*
 * Keeps a bound Android service polling a server for new message counts while the app is in the
 * background. onCreate starts a chain of delayed Handler messages, and each message code runs one
 * check. The sns, order, activity and operation checks each send a signed request and then
 * schedule their own next run. Each one saves the server's reply (a minute interval and a
 * timestamp) in its own pair of fields, which sets the next delay and signs the next request. The
 * system-message reply comes back through the same Handler and raises a notification, and
 * onDestroy cancels the polling codes.
 */
package com.sylator.android.msgplatform.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.msgplatform.mode.SystemMessageData;
import com.sylator.android.msgplatform.mode.TabMsgData;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.presenter.BgMsgPresenter;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NumberUtils;
import com.brivarex.util.PhoneUniqueCode;

import java.util.List;

import org.json.JSONObject;

public class EGOfflineService extends Service {
	private static final String TAG = "EGOfflineService";
	private final IBinder binder = new EGOffBinder();
	/**
	 * Static, so it is shared by every instance of the service. It is set in onCreate and later
	 * used by the Handler to post notifications.
	 */
	private static Context context = null;
	private BgMsgPresenter presenter;
	/**
	 * Poll interval in minutes for the sns check, 5 until a reply changes it. The system-message
	 * and chat checks reuse it for their own intervals too.
	 */
	private int snsDistance = 5;
	/**
	 * Timestamp sent with the next sns request and included in its signature; "0" before any
	 * reply.
	 */
	private String snsTimeStamp = "0";
	private int orderDistance = 5;
	private String orderTimeStamp = "0";
	private int activityDistance = 5;
	private String activityTimeStamp = "0";
	private int operDistance = 5;
	private String operTimeStamp = "0";
	 
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		EGLoger.i(TAG, "EGOfflineService onStartCommand");

		return 0;
	}

	@Override
	public void onDestroy() {
		EGLoger.i(TAG, "EGOfflineService destroy");
		// Cancels the polling codes so no check runs after the service is gone.
		removeAllHandlerMsg();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns one binder per service, so every client that binds gets this same instance back.
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		EGLoger.i(TAG, "EGOfflineService create");
		// Must be set before the presenter and the checks run, because getParams and getChatParams
		// read this static context.
		context = getBaseContext();
		presenter=new BgMsgPresenter(context,TAG);
		checkMessageNew();
	}

	/**
	 * Staggers the first runs when login info exists: sns at 0 s, chat at 5 s, order at 10 s,
	 * activity at 20 s, operation at 30 s. The system-message poll is scheduled either way.
	 */
	private void checkMessageNew(){
		MineInfo  mine=LoginStatus.getLoginInfo(getApplicationContext());
		if(mine!=null){
			handler.sendEmptyMessage(1781781);
			handler.sendEmptyMessageDelayed(1781782, 10*1000);
			handler.sendEmptyMessageDelayed(1781783, 20*1000);
			handler.sendEmptyMessageDelayed(1781784, 30*1000);
			handler.sendEmptyMessageDelayed(1781785, 5*1000);	
		}
		// Removing any pending copy first leaves only one system-message poll queued.
		handler.removeMessages(1781786);
		handler.sendEmptyMessageDelayed(1781786, 10*1000);	
	}
 
	private void removeAllHandlerMsg(){
		handler.removeMessages(1781781);
		handler.removeMessages(1781782);
		handler.removeMessages(1781783);
		handler.removeMessages(1781784);
		handler.removeMessages(1781785);
		handler.removeMessages(1781786);
	}
	
	/**获取未登录时的消息*/
	private void checkOffLineSystemMsg(){
		String params=PhoneUniqueCode.getSysMsgParams(getApplicationContext());
		EGLoger.i(TAG, "checkOffLineNew ");
		String url=URLs.GET_OFFLINE_PULL_SYSTEM_MSG+params;
		// The reply arrives later on this handler as SystemMessageData.RESULT_WHAT.
		SystemMessageData.getMsgForNet(url, handler);	
		handler.removeMessages(1781786);
		// Reschedules itself on every call, whatever the login state. With snsDistance 5, the next
		// run comes after 300000 ms.
		handler.sendEmptyMessageDelayed(1781786, getInternal(snsDistance));	
	}
 
	private void checkChatMessgeNew(){
		String params=getChatParams();  
		EGLoger.i(TAG, "ceckChatMessgeNew ");
		// When there is no user id, nothing is sent and no next run is scheduled, so the chat
		// polling chain stops.
		if(params!=null ){
			ChatMessage.getPrivateMessage(URLs.GET_OFFLINE_PRIVATE_CHAT_NEW );
			handler.sendEmptyMessageDelayed(1781785, getInternal(snsDistance));
		}
		
	}
	/**
	 * 获取动态新消息数量
	 */
	private void checkSnsMessageNew(){
		String params=getParams(snsTimeStamp); 
		// A null from getParams means no user id, so this check neither runs nor reschedules
		// itself. Its polling stays stopped until checkMessageNew runs again.
		if(params!=null ){
			
			EGLoger.i(TAG, "sns url : "+URLs.GET_OFFLINE_SNS_MSG_NEW+params);
			
			presenter.loadSnsMsg(URLs.GET_OFFLINE_SNS_MSG_NEW+params, new AsyncPresenter() {
				
				@Override
				public void onCancelled() {
					EGLoger.i(TAG, "cancel ");
				}
				
				@Override
				public void onSuccess(String result) {	
					EGLoger.i(TAG, "check sns msg result : "+result);
					// Resets to the defaults first, so a reply that is empty or has no '#' leaves
					// interval 5 and timestamp "0".
					snsTimeStamp="0";	
					snsDistance=5;
					if(!result.isEmpty()){  
						String[] spStr=result.split("#");
					 
						int len= spStr.length;
						// A reply such as "10#12345" splits into two parts, giving an interval of
						// 10 minutes and timestamp "12345". A single-part reply keeps the
						// defaults.
						if(len>1){
						snsDistance= NumberUtils.StrToInt(spStr[0]);
						}
						if(len>1){
						snsTimeStamp=spStr[1];
						}
						EGLoger.i(TAG, "snsDistance : "+snsDistance+", snsTimeStamp : "+snsTimeStamp);
					}
				}
				
				@Override
				public void onError(String error) {
					EGLoger.i(TAG, error);
				}
			});	
			handler.removeMessages(1781781);
			// The delay is read when this line runs. A new snsDistance set by onSuccess after this
			// point only affects the round after this one.
			handler.sendEmptyMessageDelayed(1781781, getInternal(snsDistance));
		}
	}
	/**
	 * 获取订单新消息数量
	 */
	private void checkOrderMessageNew(){
		String params=getParams(orderTimeStamp); 
		if(params!=null ){
			EGLoger.i(TAG, "order url : "+URLs.GET_OFFLINE_ORDER_MSG_NEW+params);
			
			presenter.loadOrderMsg(URLs.GET_OFFLINE_ORDER_MSG_NEW+params, new AsyncPresenter() {
				
				@Override
				public void onCancelled() {
					EGLoger.i(TAG, "cancel ");
				}
				
				@Override
				public void onSuccess(String result) {	
					EGLoger.i(TAG, "check order msg result : "+result);
					// Same reset-then-parse rule as the sns reply, but it drives the order
					// interval and timestamp.
					orderTimeStamp="0";	
					orderDistance=5;
					if(!result.isEmpty()){  
						String[] spStr=result.split("#");
				 
						int len= spStr.length;
						if(len>1){
						orderDistance= NumberUtils.StrToInt(spStr[0]);
						}
						if(len>1){
						orderTimeStamp=spStr[1];
						}
						EGLoger.i(TAG, "orderDistance : "+orderDistance+", orderTimeStamp : "+orderTimeStamp);
					}
					
				}
				
				@Override
				public void onError(String error) {
					EGLoger.i(TAG, error);
				}
			});	
			handler.removeMessages(1781782);
			// Uses the orderDistance value current at this moment. A callback that finishes later
			// changes the next scheduling, not this one.
			handler.sendEmptyMessageDelayed(1781782, getInternal(orderDistance));
		}
	}
	/**
	 * 获取活动新消息数量
	 */
	private void checkActMessageNew(){
		String params=getParams(activityTimeStamp); 
		if(params!=null ){
			EGLoger.i(TAG, "act url : "+URLs.GET_OFFLINE_ACTIVITY_MSG_NEW+params);
			
			presenter.loadActivityMsg(URLs.GET_OFFLINE_ACTIVITY_MSG_NEW+params, new AsyncPresenter() {
				
				@Override
				public void onCancelled() {
					EGLoger.i(TAG, "cancel ");
				}
				
				@Override
				public void onSuccess(String result) {
					EGLoger.i(TAG, "check activity msg result : "+result);
					activityTimeStamp="0";		
					activityDistance=5;
					if(!result.isEmpty()){  
						String[] spStr=result.split("#");			 
						int len= spStr.length;
						if(len>1){
						activityDistance= NumberUtils.StrToInt(spStr[0]);
						}
						if(len>1){
						activityTimeStamp=spStr[1];
						}
						EGLoger.i(TAG, "activityDistance : "+activityDistance+", activityTimeStamp : "+activityTimeStamp);
					}
				}
				
				@Override
				public void onError(String error) {
					EGLoger.i(TAG, error);
				}
			});	
			handler.removeMessages(1781783);
			// Activity polling reschedules itself under its own code, so the four chains run on
			// separate timers.
			handler.sendEmptyMessageDelayed(1781783, getInternal(activityDistance));
		}
	}
	
	private void checkOperMessageNew(){
		String params=getParams(operTimeStamp);
		if(params!=null ){
			EGLoger.i(TAG, "oper url : "+URLs.GET_OFFLINE_OPER_MSG_NEW+params);
			
			presenter.loadOperMsg(URLs.GET_OFFLINE_OPER_MSG_NEW+params, new AsyncPresenter() {
				
				@Override
				public void onCancelled() {
					EGLoger.i(TAG, "cancel ");
				}
				
				@Override
				public void onSuccess(String result) {
					EGLoger.i(TAG, "check oper msg result : "+result);
					operTimeStamp="0";	
					operDistance=5;
					if(!result.isEmpty()){  
						String[] spStr=result.split("#");		 
						int len= spStr.length;
						if(len>1){
							operDistance= NumberUtils.StrToInt(spStr[0]);
						}
						if(len>1){
							operTimeStamp=spStr[1];
						}
						EGLoger.i(TAG, "operDistance : "+operDistance+", operTimeStamp : "+operTimeStamp);
					}
					 
				}
				
				@Override
				public void onError(String error) {
					EGLoger.i(TAG, error);
				}
			});	
			handler.removeMessages(1781784);
			// Operation polling reschedules itself the same way, using operDistance.
			handler.sendEmptyMessageDelayed(1781784, getInternal(operDistance));
		}
	}
	
	
	/**
	 * 返回handler中sendEmptyMessageDelayed()方法需要的指定参数
	 * */
	private int getInternal(int internal){
		// Turns minutes into milliseconds: 5 gives 5*60*1000 = 300000. Zero gives an immediate
		// resend.
		return internal*60*1000;
	}
	
	/**
	 * Created with the no-argument constructor, so it is tied to the looper of the thread that
	 * builds the service. All checks and replies run there one at a time, and that is what keeps
	 * the unsynchronized interval and timestamp fields consistent.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case 1781781:
				checkSnsMessageNew();
				break;

			case 1781782:
				checkOrderMessageNew();
				break;

			case 1781783:
				checkActMessageNew();
				break;

			case 1781784:
				checkOperMessageNew();
				break;
 
			case 1781785:
				checkChatMessgeNew();
				break;
 
			case 1781786:
				checkOffLineSystemMsg();
				break;
			// system message response delivered by SystemMessageData.getMsgForNet
			case SystemMessageData.RESULT_WHAT:
				try {
					Log.d("sys", "result:"+msg.obj);
					// Expects a JSON string of the form {"data":{"msg_array":...}}. A parse
					// failure or a non-string obj ends in the catch block and nothing is shown.
					JSONObject	j=new JSONObject((String)msg.obj);
					j = j.getJSONObject("data");
					String jsonArr=j.getString("msg_array");
					 List<TabMsgData> datas=SystemMessageData.createFromJsonArray(jsonArr);
					 MineInfo minfo=LoginStatus.getLoginInfo(EGApplication.getInstance());
					 // When logged out, a fresh MineInfo supplies the user id that is stamped on
					 // each message.
					 if (minfo==null){
						 minfo=new MineInfo();
					 }				 
					 for(int i=0;i<datas.size();i++){
						 TabMsgData data=datas.get(i);
						 data.loginUserId=minfo.getUserId();
					 }
					 // Only the last message in the array becomes a notification, and an empty
					 // array shows nothing.
					 if(datas.size()>0){
						 EGNotifycation.notifySystemMsg(context, datas.get(datas.size()-1));	 
					 }
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}	
		}
	
	};
	
	private String getChatParams() {
		String params=null;
		int userid=0;
		// A full login or a light login is enough. Otherwise userid stays 0, which makes the
		// method return null.
		if(LoginStatus.isLogin(context)||LoginStatus.isLightLogin(context)){
			MineInfo mine=LoginStatus.getLoginInfo(context);
			if(mine!=null)
				userid=mine.getUserId();
		}
		
		// The signature is an MD5 of a fixed prefix plus the user id, worked out before the user
		// id is checked.
		params="SIGN_SALT_PLACEHOLDER"+userid;
		String encrypt_code=EGEncrypt.MD5(params);
			
		if(userid==0 ){
			params=null;
		}else{
			 
			params="?encrypt_code="+encrypt_code
			+"&user_id="+userid;
		}
		return params;
		
	}
	
	private String getParams(String timeStamp) {
		String params=null;
		int userid=0;
		if(LoginStatus.isLogin(context)||LoginStatus.isLightLogin(context)){
			MineInfo mine=LoginStatus.getLoginInfo(context);
			if(mine!=null)
				userid=mine.getUserId();
		}
		
		// The timestamp is part of the signed text, so the server can check both values. For user
		// 42 with timestamp "0", the result is "?encrypt_code=<md5>&user_id=42&timestamp=0".
		params="SIGN_SALT_PLACEHOLDER"+userid+timeStamp;
		String encrypt_code=EGEncrypt.MD5(params);
			
		if(userid==0 ){
			params=null;
		}else{
			 
			params="?encrypt_code="+encrypt_code
			+"&user_id="+userid
			+"&timestamp="+timeStamp;
		}
		
		return params;
	}
	
	
	/**
	 * Lets clients in the same process that bind to the service get a direct reference to it.
	 */
	public class EGOffBinder extends Binder{
		public EGOfflineService getService(){
			return EGOfflineService.this;
		}
	}
}
