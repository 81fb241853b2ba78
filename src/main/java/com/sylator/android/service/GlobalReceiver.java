/*
 * Handles the app-wide "kickoff" and "appLogout" broadcasts. "kickoff" opens GlobalActivity in a
 * new task and passes on the intent's "data" extra. "appLogout" runs LogOutTask, which calls the
 * logout endpoint in the background, then clears the session state, the JPush alias and
 * notifications, and opens LoginRegisterActivity. onReceive stores its context in a field that the
 * helpers and the task read later.
 */
package com.sylator.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.sylator.android.BaseApplication;
import com.sylator.android.activity.GlobalActivity;
import com.sylator.android.activity.LoginRegisterActivity;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.SharePreferenceUtil;

import java.util.Set;

import org.json.JSONObject;

/**
 * 全局业务接收器
 * 
 */
public class GlobalReceiver extends BroadcastReceiver {
	private final String TAG = "MsgEntity";

	private Context context = null;
	
	public GlobalReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Must be set before the task runs, because doInBackground and both helpers read this
		// field instead of taking a parameter.
		this.context = context;
		String flag = intent.getAction();
		if ("kickoff".equals(flag)) {
			Intent i = new Intent(context, GlobalActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("data", intent.getStringExtra("data"));
			context.startActivity(i);
		}else if ("appLogout".equals(flag)) {
			String url = "https://m.api.app.example/v1.0.5/account/logout";
			LogOutTask lot = new LogOutTask();
			// AsyncTask runs the network request off the main thread, so onReceive returns without
			// waiting for it.
			lot.execute(url);
		}
	}
	
	/**
	 * 清除别名
	 */
	private void _clearAlias(){
		JPushInterface.setAlias(context, "", new TagAliasCallback() {
			
			@Override
			public void gotResult(int code, String alias, Set<String> tag) {
				switch (code) {
				case 0:

					Log.i(TAG, "clear alias success ");
					break;
				default:

					Log.i(TAG, "clear alias error : " + code);
					break;
				}
			}
		});
		
		JPushInterface.clearAllNotifications(context);
	}
	
	/**
	 * 登出后跳转到登录注册页面
	 */
	private void _gotoLoginRegisterActivity(){
		Intent intent = new Intent(context, LoginRegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("isLoginOut", true);
		context.startActivity(intent);
	}

	// 主动退出登录请求任务
	private class LogOutTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			try{
				String jsonResult = NetTool.readTxtFileWithSessionid(params[0],
						"UTF-8", 3000, context);
				// The response's "result" field is itself a JSON string holding errNo. errNo is
				// only logged and does not change what follows. Any parse or network failure is
				// caught and printed.
				if(!TextUtils.isEmpty(jsonResult)){
					JSONObject jsonObj = new JSONObject(jsonResult);
					JSONObject resultSec = new JSONObject(jsonObj.getString("result"));
					int error = resultSec.getInt("errNo");
					
					Log.i(TAG, "退出登录结果 " + error);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			// 无论服务器是否应答，本地都退出登录
			BaseApplication.UserPHPSESSID = "";
			BaseApplication.PHPSESSID = "";
			BaseApplication.mineInfo = null;
			
			//清除消息计数
			BaseApplication.msgNewNum = 0;
			
			// Removes the stored session from preferences as well as the in-memory fields cleared
			// above.
			SharePreferenceUtil sp = new SharePreferenceUtil(context);
			sp.removeSession();
			
			// The alias clearing and the navigation run on the task's background thread, using the
			// receiver's stored context.
			_clearAlias();
			
			//跳转到登录注册页面
			_gotoLoginRegisterActivity();
			// The result is never used, since no onPostExecute is defined.
			return null;
		}

	}
}
