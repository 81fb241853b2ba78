/*
 * Lets the signed-in user set a new password. On confirm, the two entry fields and the old
 * password from the launching intent are sent as form parameters by a background task. The
 * server's errNo is passed through a Handler to the UI thread. On success the new password is
 * stored in the shared mine-info object and persisted, and the screen returns RESULT_OK. Codes
 * 1004, 1026 and 1027 show the server message both as a toast and as an inline notice, which is
 * hidden again on the next edit; 1007 opens the login screen.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;

import org.json.JSONObject;

public class EditUserPwdActivity extends Activity {

	private final String TAG = EditUserPwdActivity.class.getSimpleName();
	
	private LinearLayout back = null;
	private TextView paopaoId = null;
	private EditText inputNewPwd = null;
	private EditText inputNewPwdAgain = null;
	private TextView noticeError = null;
	private Button sure = null;
	private Button clearNewPwd = null;
	private Button clearNewPwdAgain = null;
	
	private int userId = -1;
	private String pwdOrg = null;
	private String pwdNew = null;
	private String pwdNewAgain = null;
	/**
	 * True while the inline error notice is visible, so the text watchers hide it once instead of
	 * on every keystroke.
	 */
	private boolean isErrorShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_userpwd);
		// Views must be looked up first, because initEvents attaches listeners to them and init
		// writes into paopaoId.
		initViews();
		initEvents();
		init();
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

	protected void initViews() {
		back = (LinearLayout)findViewById(R.id.edituserpwd_back_layout);
		sure = (Button)findViewById(R.id.edituserpwd_sure);
		paopaoId = (TextView)findViewById(R.id.edituserpwd_paopaoid);
		inputNewPwd = (EditText)findViewById(R.id.edituserpwd_input);
		inputNewPwdAgain = (EditText)findViewById(R.id.edituserpwd_inputagain);
		noticeError = (TextView)findViewById(R.id.edituserpwd_notice_error);
		clearNewPwd = (Button)findViewById(R.id.edituserpwd_input_clear);
		clearNewPwdAgain = (Button)findViewById(R.id.edituserpwd_inputagain_clear);
	}
	
	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();
				// No enter animation; the closing screen slides out to the right.
				overridePendingTransition(0, R.anim.out_to_right);
			}
		});
		
		sure.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				_loadEditUserPwdData();
			}
		});
		
		inputNewPwd.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit in either field dismisses the error left by the last failed attempt.
				if(isErrorShow)	{
					isErrorShow = false;
					noticeError.setVisibility(View.INVISIBLE);
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {				
			}		
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the field holds text.
				if(TextUtils.isEmpty(s.toString()))
					clearNewPwd.setVisibility(View.INVISIBLE);
				else
					clearNewPwd.setVisibility(View.VISIBLE);
			}
		});
		
		inputNewPwdAgain.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(isErrorShow)	{
					isErrorShow = false;
					noticeError.setVisibility(View.INVISIBLE);
				}
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s.toString()))
					clearNewPwdAgain.setVisibility(View.INVISIBLE);
				else
					clearNewPwdAgain.setVisibility(View.VISIBLE);
			}
		});
		
		clearNewPwd.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				inputNewPwd.setText("");
			}
		});
		
		clearNewPwdAgain.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				inputNewPwdAgain.setText("");
			}
		});
	}
	
	protected void init() {
		Log.i(TAG, "init()");
		Intent intent = getIntent();
		// Old password supplied by the caller; it is sent as oldpwd with every attempt.
		pwdOrg = intent.getStringExtra("pwdOrg");
		userId = BaseApplication.mineInfo.id;
		// Appending to "" passes a String, since setText(int) would treat the id as a string
		// resource id.
		paopaoId.setText(userId + "");
	}
	
	// update password api
	private void _loadEditUserPwdData()	{
		pwdNew = inputNewPwd.getEditableText().toString();
		pwdNewAgain = inputNewPwdAgain.getEditableText().toString();
		String url = "https://m.api.app.example/v1.0.5/account/updatepassword";
		// Each value is percent-encoded so characters such as & or = cannot split the form, e.g.
		// "a&b" is sent as "a%26b"; the two new fields are not compared here.
		String params = "password=" + Uri.encode(pwdNew) + "&verifypwd=" + Uri.encode(pwdNewAgain) + "&oldpwd=" + Uri.encode(pwdOrg);
		new EditPwdTask().execute(url, params);
	}
	
	private void _updateMineInfo() {
		// The in-memory copy is updated first so the saved mine-info carries the new password; the
		// read-back check only logs.
		BaseApplication.mineInfo.setPwd(pwdNew);
		SharePreferenceUtil util = new SharePreferenceUtil(this);		
		util.setMineInfo(BaseApplication.mineInfo);
		if(util.getMineInfo().pwd != null)
			Log.i(TAG, "save password success");
	}
	

	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread; what
	 * is the server errNo, or -1 for no usable response.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {		
			case 0: // updatemineinfo success
				_updateMineInfo();
				ToastHelper.showInfoToast(EditUserPwdActivity.this, getString(R.string.txt_mineinfo_edit_success), 1500);
				setResult(RESULT_OK);
				finish();
				break;			
			// For these codes msg.obj carries the server's errMessage text.
			case 1026:
			case 1027:
				ToastHelper.showInfoToast(EditUserPwdActivity.this, msg.obj.toString(), 1500);
				isErrorShow = true;
				noticeError.setVisibility(View.VISIBLE);
				noticeError.setText(msg.obj.toString());
				break;
			case 1004:
				ToastHelper.showInfoToast(EditUserPwdActivity.this, msg.obj.toString(), 1500);
				isErrorShow = true;
				noticeError.setVisibility(View.VISIBLE);
				noticeError.setText(msg.obj.toString());
				break;
			case 1007:
				ToastHelper.showInfoToast(EditUserPwdActivity.this, getString(R.string.txt_errCode_1007), 1500);
				// The login screen opens on top; this screen is not finished.
				Intent i = new Intent(EditUserPwdActivity.this, LoginRegisterActivity.class);
				startActivity(i);
				break;
			case -1:
				ToastHelper.showInfoToast(EditUserPwdActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			}
		}	
	};
	
	/**
	 * The Integer result is unused; doInBackground returns null and reports only through handler.
	 */
	private class EditPwdTask extends AsyncTask<String, Void, Integer>	{
		@Override
		protected Integer doInBackground(String... params) {		
			try{
					Log.i(TAG, "url = " + params[0]);
					String jsonResult = NetTool.sendTxtWithSessionId(params[0], params[1]);
					Log.i(TAG, "jsonResult = " + jsonResult);
					if(TextUtils.isEmpty(jsonResult))
					{
						Log.i(TAG, "网速不给力,已停止请求,请重试");
						handler.sendEmptyMessage(-1);
					}
					else
					{		
						JSONObject jsonObj = new JSONObject(jsonResult);
						// "result" is read as a string and parsed again, which accepts both a
						// nested object and JSON text.
						JSONObject errObj = new JSONObject(jsonObj.getString("result"));
						int errNo = errObj.getInt("errNo");
						// Any errNo not listed below sends no message, so the screen stays
						// unchanged.
						Message msg = new Message();
						switch (errNo) {
							case 0:
								handler.sendEmptyMessage(errNo);
								break;
							case 1026:	
							case 1004:
							case 1027:
							case 1007:
								msg.what = errNo;
								msg.obj = errObj.getString("errMessage");
								handler.sendMessage(msg);
								break;
						}
					}
			}catch(Exception e)	{
				e.printStackTrace();				
				// Network, parse and missing-key failures all end in message -1.
				handler.sendEmptyMessage(-1);
			}
			return null;
		}	
	}
}
