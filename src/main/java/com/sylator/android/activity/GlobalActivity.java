/*
 * Shows a full-screen, dialog-style notice on the delete-confirm layout, with its cancel button
 * and divider hidden and its text formatted from a login time and platform name found in the
 * "data" intent extra. The back key is ignored, so the only exit is the OK button, which
 * broadcasts "serviceDisconnect" with isFromGlobal set and closes the screen. Baidu Mobstat is
 * told about pause and resume.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.TimeStampUtils;
import com.sylator.android.util.msg.MsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalActivity extends Activity {
	private final String TAG = "GlobalActivity";
	
	// 提示
	private TextView title = null;
	// 取消(不可见)
	private Button cancel = null;
	// 确定
	private Button sure = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.dialog_deleteensure);
		initViews();
		initEvents();
		init();
	}
	
	@Override
	public void onBackPressed() {
		//屏蔽返回键
		return;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	protected void initViews(){
		title = (TextView)findViewById(R.id.deleteensure_title);
		title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		cancel = (Button)findViewById(R.id.deleteensure_cancel);
		cancel.setText(getString(R.string.txt_logoff));
		cancel.setVisibility(View.GONE);
		View v = (View)findViewById(R.id.deleteensure_act_div);
		v.setVisibility(View.GONE);
		sure = (Button)findViewById(R.id.deleteensure_sure);
		sure.setText(getString(R.string.ok));
	}

	protected void initEvents() {
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				_sendDisconnectBroadcast();
				finish();
			}
		});
	}

	protected void init() {
		Log.i(TAG , "init ");
		Window window = getWindow();  
		// The window is sized from the screen, e.g. 1080×1920 gives 810×480.
		int width = BaseApplication.mScreenWidth*3/4;
		int height = BaseApplication.mScreenHeight/4;
        window.setLayout(width, height);  
		_unpackageData();
	}
	
	private void _unpackageData(){
		String data = getIntent().getStringExtra("data");
		if(data == null){
			Log.i(TAG , "params null");
			return;
		}
		int len = data.length();
		// 跳过消息前缀,取出JSON部分
		String jsonString = data.substring(18, len);
		
		// A payload that is not JSON is only logged, leaving the title as the layout sets it.
		if (!MsgEntity.isJson(jsonString)) {
			Log.i(TAG , "ERR_CODE = 1000");
		}else{
			try {
				JSONObject json = new JSONObject(jsonString);
				if(json != null){
					// The "data" object must hold an integer "platform" and a string "login_time";
					// a missing key raises JSONException, which is logged and leaves the title
					// unchanged.
					json = JSONUtils.getJSONObject(json, "data", null);
					int platform =  json.getInt("platform");
					String pName = getPlatform(platform);
					String loginTime = json.getString("login_time");
					String temp = getString(R.string.txt_notice_kick);
					temp = String.format(temp, TimeStampUtils.getTime(loginTime),pName);
					title.setText(temp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private String getPlatform(int platform){
		String pName = null;
		// Maps 1, 2 and 3 to names; any other value returns null, which String.format writes as
		// "null".
		if(platform == 1)
    	{
    		pName = "ios设备";
    	}
    	else if(platform == 2)
    	{
    		pName = "android设备";
    	}
    	else if(platform == 3)
    	{
    		pName = "pc";
    	}
		return pName;
	}
	
	private void _sendDisconnectBroadcast() {
		Intent intent = new Intent();
		// 联接断开的广播
		intent.setAction("serviceDisconnect");
		intent.putExtra("isFromGlobal", true);
		sendBroadcast(intent);
	}
	
}
