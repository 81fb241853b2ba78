/*
 * Runs a two-step password recovery screen: the user enters a mobile number, requests a code,
 * types it in, then sets a new password. Both steps share one container, getResetLayout, whose
 * content is swapped by reassigning autoLayout, first to the verify layout and later to the reset
 * layout. Each network call runs in an AsyncTask background thread, parses the JSON there and
 * reports through handler, which does toasts, the countdown and finish() on the main thread. The
 * code and number from the send-code request are kept in fields that the later steps read, so that
 * request must succeed first.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.util.DataInvalidCheck;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.ToastHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FindPasswordActivity extends Activity {
	
	private final String TAG = "FindPasswordActivity";
	
	// 返回
	private LinearLayout back = null;
	
	private LayoutInflater inflater = null;
	// 找回、重置密码层
	private LinearLayout getResetLayout = null;
	// 自动布局
	private LinearLayout autoLayout = null;
	
	// 输入手机号码
	private EditText getPhoneNumber = null;
	// 输入验证码
	private EditText getVerifyNumber = null;
	private ImageView getPhoneNumberIcon = null;
	private ImageView getVerifyNumberIcon = null;
	// 获取验证码按钮
	private Button getVerifyNumberBtn = null;
	/**
	 * Disables the get-code button for 60 seconds after a code is sent; kept in a field so
	 * onDestroy can cancel it.
	 */
	private CountDownTimer verifyTimer = null;
	// 下一步
	private Button getNextBtn = null;
	// 验证错误提示
	private TextView verifyPrompt = null;
	/**
	 * Code read from the send-code reply; _isVerifyNumberInvalid compares the typed code against
	 * it, and it stays null until a request succeeds, so every entry fails that check before then.
	 */
	private String verifyNumber = null;
	
	
	// 输入密码
	private EditText resetPassword = null;
	// 重复密码
	private EditText resetPasswordAgain = null;
	private ImageView resetPasswordIcon = null;
	private ImageView resetPasswordAgainIcon = null;
	// 确定
	private Button resetOK = null;
	// 重置错误提示
	private TextView resetPrompt = null;
	
	// 保存手机号码
	private String mobile = "";

	// 线程抛出消息
	
	Handler handler = new Handler() {
		// Runs on the main thread, since the Handler is created with the activity, so the
		// background parsers post here instead of touching views. what -1 means an empty reply or
		// any exception, 0 is a successful reset (the server message is shown and the screen
		// closes), 1 starts the resend countdown, and the 1002–1010 codes show the server's
		// errMessage.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			case -1:
				// 网络错误,参数为空
				ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
				break;
			case 0:
				// 找回密码成功
				ToastHelper.showInfoToast(FindPasswordActivity.this, msg.obj.toString(), 1500);
				finish();
				break;
			case 1:
				// 获取验证码成功
				_getVerifyNumberTimer();
				break;
			case 1002:
			case 1004:
			case 1008:
			case 1009:
			case 1010:
				// 参数错误
				ToastHelper.showInfoToast(FindPasswordActivity.this, msg.obj.toString(), 1500);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_find_password);
		// Order matters: initViews inflates the verify layout and fills the fields that initEvents
		// attaches listeners to, and only then does init put that layout on screen.
		initViews();
		initEvents();
		init();
	}

	@Override
	protected void onDestroy() {
		// The timer is null until a code has been sent once; cancelling it stops ticks from
		// touching the button after the activity is gone.
		if (verifyTimer != null) {
			verifyTimer.cancel();
		}
		super.onDestroy();
	}

	protected void initViews(){
		back = (LinearLayout)findViewById(R.id.entryfindpassword_back_layout);
		getResetLayout = (LinearLayout)findViewById(R.id.entryfindpassword_getreset_layout);
		inflater = LayoutInflater.from(this);
		_initMobileVerifyViews();
	}

	protected void initEvents() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		_initMobileVerifyEvents();
	}

	protected void init() {
		_loadMobileVerifyLayout();
	}
	
	private void _initMobileVerifyViews(){
		// Inflated with no parent, so nothing shows until _loadMobileVerifyLayout adds it;
		// autoLayout is later reassigned to the reset layout.
		autoLayout = (LinearLayout)inflater.inflate(R.layout.entry_findpassword_mobileverify, null).findViewById(R.id.entry_findpassword_mobileverify);
		getPhoneNumber = (EditText)autoLayout.findViewById(R.id.findpassword_mobilenumber);
		getVerifyNumber = (EditText)autoLayout.findViewById(R.id.findpassword_verifynumber);
		getPhoneNumberIcon = (ImageView)autoLayout.findViewById(R.id.findpassword_mobilenumber_icon);
		getVerifyNumberIcon = (ImageView)autoLayout.findViewById(R.id.findpassword_verifynumber_icon);
		getVerifyNumberBtn = (Button)autoLayout.findViewById(R.id.findpassword_mobilenumber_get);
		getNextBtn = (Button)autoLayout.findViewById(R.id.findpassword_next);
		verifyPrompt = (TextView)autoLayout.findViewById(R.id.findpassword_verifyprompt);
	}
	
	/**
	 * 
	 * 	功能：手机号码验证层 事件
	 */
	private void _initMobileVerifyEvents(){
		getPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean m) {
				// Hides the wrong-code message whenever this field gains or loses focus.
				_hideVerifyPrompt();
				if(m == true)
					getPhoneNumberIcon.setImageResource(R.drawable.icon_mobile_sel);
				else
					getPhoneNumberIcon.setImageResource(R.drawable.icon_mobile);
			}
		});
		getPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable et) {
				// Enables the button only at exactly 11 characters when
				// DataInvalidCheck.isMobileInvalid returns false; any other length disables it,
				// and an 11-character number it rejects leaves the button as it was.
				int phoneNumberLen = et.length();
				if(phoneNumberLen == 11){
					boolean isInvalid = DataInvalidCheck.isMobileInvalid(et.toString());
					if(!isInvalid){
						getVerifyNumberBtn.setEnabled(true);
					}
				}else{
					getVerifyNumberBtn.setEnabled(false);
				}
			}
		});
		getVerifyNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean m) {
				_hideVerifyPrompt();
				if(m == true)
					getVerifyNumberIcon.setImageResource(R.drawable.icon_verify_sel);
				else
					getVerifyNumberIcon.setImageResource(R.drawable.icon_verify);
			}
		});
		getVerifyNumberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_getVerifyNumber();
			}
		});
		getNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_gotoResetPassword();
			}
		});
	}
	
	/**
	 * 
	 * 	功能：获取验证码计时器
	 */
	private void _getVerifyNumberTimer(){
		// Disabled before counting so the button cannot be pressed again during the 60 seconds.
		getVerifyNumberBtn.setEnabled(false);
		verifyTimer = new CountDownTimer(60000, 1000) {
			 @Override
			 public void onTick(long millisUntilFinished) {
				 // Integer division gives whole seconds left, e.g. 45300 ms shows 45.
				 getVerifyNumberBtn.setText(""+millisUntilFinished / 1000 + "秒后重新获取");
			 }
			 @Override
			 public void onFinish() {
				 getVerifyNumberBtn.setText(getString(R.string.txt_getverificationnumber));
				 getVerifyNumberBtn.setEnabled(true);
			 }
		}.start();
	}
	
	/**
	 * 
	 * 	功能：手机验证层
	 */
	private void _loadMobileVerifyLayout(){
		// removeAllViews before addView keeps only one step in the container.
		getResetLayout.removeAllViews();
		getResetLayout.addView(autoLayout);
	}
	
	/**
	 * 
	 * 	功能：获取验证码
	 */
	private void _getVerifyNumber(){
		String phoneNumber = getPhoneNumber.getText().toString();
		// An empty number gives toast 0, a number _isPhoneNumber flags gives toast 1, and only a
		// number passing the checks is sent to the server.
		if(phoneNumber == null || "".equals(phoneNumber))
			_showGetResetDialog(0);
		else{
			if(_isPhoneNumber(phoneNumber))
				_showGetResetDialog(1);
			else if(_isPhoneNumberInvalid(phoneNumber))
				_showGetResetDialog(2);
			else 
				_loadVerifyNumberData(phoneNumber);
		}
	}
	
	/**
	 * 
	 * 	功能：检测手机号是否有效
	 * @param phoneNumber
	 * @return
	 */
	private boolean _isPhoneNumber(String phoneNumber){
		// Returns true when the number fails the format; it passes only with exactly 11
		// characters, all digits (matches() needs the whole string), starting with 1. E.g.
		// "12345678901" returns false, while "22345678901" or a 10-digit number returns true.
		boolean res = true;
		if(phoneNumber.length() == 11){
			Pattern pattern = Pattern.compile("[0-9]*");
			Matcher isNum = pattern.matcher(phoneNumber);
			if( isNum.matches() && phoneNumber.startsWith("1")){
				res = false;
			}
		}
		return res;
	}
	
	/**
	 * 手机号码错误
	 * @return
	 */
	private boolean _isPhoneNumberInvalid(String phoneNumber){
		Log.i(TAG, "phone number = " + phoneNumber);
		return false;
	}

	/**
	 * 
	 * 	功能：进入下一步
	 */
	private void _gotoResetPassword(){
		String phoneNumber = getPhoneNumber.getText().toString();
		String verifyNumber = getVerifyNumber.getText().toString();
		// Toast 3 if either field is empty; a wrong code shows the inline prompt, clears the code
		// field and gives toast 4; a matching code moves to the reset step with no network call.
		if(phoneNumber == null || "".equals(phoneNumber)||verifyNumber == null || "".equals(verifyNumber))
			_showGetResetDialog(3);
		else{
			if(_isVerifyNumberInvalid(verifyNumber)){
				_showVerifyPrompt();
				_showGetResetDialog(4);
			}else{
				_loadResetPasswordLayout();
			}
		}
	}
	
	/**
	 * 
	 * 	功能：检测验证码有效
	 * @param verifyNumber
	 * @return
	 */
	private boolean _isVerifyNumberInvalid(String verifyNumber){
		// Returns false only when the input has at least 6 characters and equals the code from the
		// server; if no code has arrived yet, equals(null) is false, so the result is true.
		boolean res = true;
		
		if(verifyNumber.length() >= 6 ){
			if(verifyNumber.equals(this.verifyNumber))
				res = false;
		}
		return res;
	}
	
	/**
	 * 
	 * 	功能：验证信息错误提示
	 */
	private void _showVerifyPrompt(){
		verifyPrompt.setVisibility(View.VISIBLE);
		verifyPrompt.setText(getString(R.string.txt_findpassword_prompt_verifynumberinvalid));
		// 清空验证码
		getVerifyNumber.setText("");
	}
	
	/**
	 * 
	 * 	功能：隐藏验证码错误提示
	 */
	private void _hideVerifyPrompt(){
		verifyPrompt.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 
	 * 	功能：重置密码层
	 */
	private void _loadResetPasswordLayout(){
		// The reset views must be inflated first, because they replace autoLayout, which the next
		// two lines put in the container; in the other order the verify layout would be re-added.
		_initResetPasswordViews();
		_initResetPasswordEvents();
		getResetLayout.removeAllViews();
		getResetLayout.addView(autoLayout);
	}
	
	private void _initResetPasswordViews(){
		autoLayout = (LinearLayout)inflater.inflate(R.layout.entry_findpassword_resetpassword, null).findViewById(R.id.entry_findpassword_resetpassword);
		resetPassword = (EditText)autoLayout.findViewById(R.id.findpassword_password);
		resetPasswordAgain = (EditText)autoLayout.findViewById(R.id.findpassword_passwordagain);
		resetPasswordIcon = (ImageView)autoLayout.findViewById(R.id.findpassword_password_icon);
		resetPasswordAgainIcon = (ImageView)autoLayout.findViewById(R.id.findpassword_passwordagain_icon);
		resetOK = (Button)autoLayout.findViewById(R.id.findpassword_ok);
		resetPrompt = (TextView)autoLayout.findViewById(R.id.findpassword_resetprompt);
	}
	
	/**
	 * 
	 * 	功能：重置密码 事件
	 */
	private void _initResetPasswordEvents(){
		resetPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean m) {
				_hideResetPrompt();
				if(m == true)
					resetPasswordIcon.setImageResource(R.drawable.icon_password_sel);
				else
					resetPasswordIcon.setImageResource(R.drawable.icon_password);
			}
		});
		resetPasswordAgain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean m) {
				_hideResetPrompt();
				if(m == true)
					resetPasswordAgainIcon.setImageResource(R.drawable.icon_password_sel);
				else
					resetPasswordAgainIcon.setImageResource(R.drawable.icon_password);
			}
		});
		resetOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_resetPassword();
			}
		});
	}
	
	/**
	 * 
	 * 	功能：重置密码
	 */
	private void _resetPassword(){
		String password = resetPassword.getText().toString();
		String passwordAgain = resetPasswordAgain.getText().toString();
		// Checks run in order: an empty field gives toast 5, either password under 6 characters
		// gives toast 6, a mismatch clears both fields with an inline prompt and toast 8, and
		// otherwise the request goes out. E.g. "abc12" typed twice stops at toast 6.
		if(password == null || "".equals(password) || passwordAgain == null || "".equals(passwordAgain))
			_showGetResetDialog(5);
		else if(_isPasswordInvalid(password) ||  _isPasswordInvalid(passwordAgain))
			_showGetResetDialog(6);
		else if(!passwordAgain.equals(password)){
			_showResetPrompt();
			_showGetResetDialog(8);
		}else{
			_loadFindPwdData(password, passwordAgain);
		}
	}
	
	/**
	 * 
	 * 	功能：检测重置密码有效
	 * @param password
	 * @return
	 */
	private boolean _isPasswordInvalid(String password){
		boolean res = true;
		// Only length is checked: 6 or more characters passes.
		if(password.length() >= 6)
			res = false;
		
		return res;
	}
	
	/**
	 * 
	 * 	功能：密码错误提示
	 */
	private void _showResetPrompt(){
		resetPrompt.setVisibility(View.VISIBLE);
		resetPrompt.setText(R.string.txt_findpassword_prompt_passworddiscord);
		// 清空密码
		resetPassword.setText("");
		resetPasswordAgain.setText("");
	}
	
	/**
	 * 
	 * 	功能：隐藏密码错误提示
	 */
	private void _hideResetPrompt(){
		resetPrompt.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 
	 * 	功能：加载获取验证码数据
	 */
	private void _loadVerifyNumberData(String phoneNumber){
		// 保存手机号
		mobile = phoneNumber;
		// The number is saved in mobile because the later reset request sends it again; it is not
		// encoded, since _getVerifyNumber, its only caller here, passes only numbers that pass
		// _isPhoneNumber.
		String tempUrl = "?mobile=" + phoneNumber + "&verify_type=2";
		String requestURL = "https://m.api.appservice.example/v1.0.5/app/sendcode";
		LoadVerifyNumberTask load = new LoadVerifyNumberTask();
		load.execute(requestURL+tempUrl);
	}
	
	private class LoadVerifyNumberTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... url) {
			// The network call and parsing both run here, off the main thread; results reach the
			// UI only through handler, which is why onPostExecute is empty.
			String strUrl = url[0];
			Log.i(TAG, "strUrl = " + strUrl);
			_loadJsonVerifyNumberData(strUrl);
			return strUrl;
		}
		@Override
		protected void onPostExecute(String result) {
			
		}
	}
	
	/**
	 * 
	 * 	功能：加载获取验证码数据
	 */
	private void _loadJsonVerifyNumberData(String url){
		String jsonResult = "";
		try {
			// Passes 3000 and this activity to NetTool; an empty reply becomes message -1.
			jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			if(TextUtils.isEmpty(jsonResult)){
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			}else{
				// errNo and errMessage sit under "result", while on success the code is read from
				// the top-level "data" object, hence the second parse of jsonResult.
				JSONObject data = new JSONObject(jsonResult);
				data = JSONUtils.getJSONObject(data, "result", null);
				int errNo = data.getInt("errNo");
				String errMessage = data.getString("errMessage");
				Message msg = new Message();
				// Only errNo 0 and the listed codes post a message; any other errNo is dropped
				// silently, and a malformed reply or a missing key lands in the catch and sends
				// -1.
				switch (errNo) {
				case 0:
					data = JSONUtils.getJSONObject(new JSONObject(jsonResult), "data", null);
					// Written here on the background thread and read later on the main thread by
					// _isVerifyNumberInvalid.
					verifyNumber = data.getString("code");
					handler.sendEmptyMessage(1);
					Log.i(TAG , "bind verifyNumber");
					break;
				case 1002:
				case 1008:
				case 1009:
				case 1010:
					// 参数错误
					msg.what = errNo;
					msg.obj = errMessage;
					handler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		} 
	}
	
	/**
	 * 
	 * 	功能：加载重置密码数据
	 */
	private void _loadFindPwdData(String password, String passwordAgain){
		// Passwords go through Uri.encode so symbols cannot break the query, e.g. "a&b" becomes
		// "a%26b"; mobile is the number stored when the code was requested.
		String tempUrl = "?mobile=" + mobile +"&password=" + Uri.encode(password) + "&password2=" + Uri.encode(passwordAgain);
		String requestURL = "https://m.api.appservice.example/v1.0.5/account/findpwd";
		LoadFindPwdTask load = new LoadFindPwdTask();
		load.execute(requestURL+tempUrl);
	}
	
	private class LoadFindPwdTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... url) {
			// Same pattern as the code task: network call and parsing happen here, and results
			// reach the UI only through handler.
			String strUrl = url[0];
			// 只记录地址部分,参数中含有密码
			Log.i(TAG, "strUrl = " + strUrl.split("\\?")[0]);
			_loadJsonFindPwdData(strUrl);
			return strUrl;
		}
		@Override
		protected void onPostExecute(String result) {
			
		}
	}
	
	/**
	 * 
	 * 	加载解析重设密码数据
	 */
	private void _loadJsonFindPwdData(String url){
		String jsonResult = "";
		try {
			jsonResult = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000, this);
			Log.i(TAG, "jsonResult = " + jsonResult);
			if(TextUtils.isEmpty(jsonResult)){
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			}else{
				JSONObject data = new JSONObject(jsonResult);
				data = JSONUtils.getJSONObject(data, "result", null);
				int errNo = data.getInt("errNo");
				String errMessage = data.getString("errMessage");
				Message msg = new Message();
				// Success posts what 0 with the server's message, which the handler shows before
				// closing the screen; 1002 and 1004 post their message, and other codes post
				// nothing.
				switch (errNo) {
				case 0:
					msg.what = errNo;
					msg.obj = errMessage;
					handler.sendMessage(msg);
					break;
				case 1002:
				case 1004:
					// 参数错误
					msg.what = errNo;
					msg.obj = errMessage;
					handler.sendMessage(msg);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		} 
	}
	
	/**
	 * Maps local validation outcomes to toasts: 0–2 come from the get-code button, 3–4 from Next,
	 * and 5, 6 and 8 from the reset button; a value with no case shows nothing.
	 */
	private void _showGetResetDialog(int what){
		switch (what){
		case 0:
			// 输入手机号码
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_findpassword_prompt_inputphonenumber), 1500);
			break;
		case 1:
			// 手机号码错误
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_register_phonenumberinvalid), 1500);
			break;
		case 2:
			// 手机号码无效
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_findpassword_prompt_phonenumberinvalid), 1500);
			break;
		case 3:
			// 输入验证信息
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_findpassword_prompt_inputverifyinfo), 1500);
			break;
		case 4:
			// 验证码错误
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_findpassword_prompt_verifynumberinvalid), 1500);
			break;
		case 5:
			// 输入重设信息
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_findpassword_prompt_inputresetinfo), 1500);
			break;
		case 6:
			// 密码长度错误
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_register_passwordlenth), 1500);
			break;
		case 7:
			// 找回密码成功
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_findpassword_success), 1500);
			break;
		case 8:
			// 密码不一致
			ToastHelper.showInfoToast(FindPasswordActivity.this, getString(R.string.txt_findpassword_prompt_passworddiscord), 1500);
			break;
			
		}
	}
	
}
