/*
 * Lets the user bind a mobile number through three server requests, each run by an AsyncTask whose
 * background parse posts integer codes to the main-thread handler. Typing an 11-character number
 * that passes the local check asks the server whether the number is usable, and a usable reply
 * enables the get-code button. Tapping that button requests a code, stores the returned code in
 * verifyNumber and starts a 60-second countdown that keeps the button disabled. Submitting
 * compares the typed code with verifyNumber before the bind request is sent. A confirmed bind
 * updates and saves the cached profile, then finishes with RESULT_OK, so a bind can only go
 * through after a code request has succeeded.
 */
package com.sylator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sylator.android.BaseApplication;
import com.sylator.android.R;
import com.sylator.android.bean.MineInfo;
import com.sylator.android.dialog.ToastDialog;
import com.sylator.android.util.DataInvalidCheck;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;
import com.sylator.android.util.SharePreferenceUtil;
import com.sylator.android.util.ToastHelper;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 手机绑定页面
 */
public class BindMobileActivity extends Activity {

	private final String TAG = BindMobileActivity.class.getSimpleName();
	
	private LinearLayout cancel = null;
	private Button bindCommit = null;
	private EditText bindCommitPhoneNumber = null;
	private EditText bindCommitVerifyNumber = null;
	private ImageView bindCommitPhoneNumberIcon = null;
	private ImageView bindCommitVerifyNumberIcon = null;
	private Button getVerifyNumber = null;
	private TextView verifyPrompt = null;// 验证码提示

	/**
	 * Set from the send-code reply and stays null until one succeeds; until then every submit is
	 * rejected, because equals(null) is false.
	 */
	private String verifyNumber = null;// 验证码
	/**
	 * Written on the background thread by the bind parse and read in onPostExecute on the main
	 * thread; it only becomes true when the server reports status 1.
	 */
	private boolean isBindSucces = false;
	/**
	 * Non-null while the countdown runs; message 7 checks it so a phone-check reply cannot
	 * re-enable the button during the countdown.
	 */
	private CountDownTimer timer = null;// 验证码计时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_mobile);

		// Views must be looked up before initEvents attaches listeners, otherwise the listener
		// setup would dereference null fields.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching this page's button after it is
		// destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 初始化页面元素
	 */
	protected void initViews() {
		cancel = (LinearLayout) findViewById(R.id.bindmobile_cancel_layout);
		bindCommit = (Button) findViewById(R.id.bindmobile_commit);
		
		bindCommitPhoneNumberIcon = (ImageView) findViewById(R.id.bindmobile_mobile_icon);
		bindCommitVerifyNumberIcon = (ImageView) findViewById(R.id.bindmobile_verifynumber_icon);
		bindCommitPhoneNumber = (EditText) findViewById(R.id.bindmobile_mobile);
		bindCommitVerifyNumber = (EditText) findViewById(R.id.bindmobile_verifynumber);
		getVerifyNumber = (Button) findViewById(R.id.bindmobile_mobilenumber_get);
		verifyPrompt = (TextView) findViewById(R.id.bindmobile_verifyprompt);
	}

	/**
	 * 添加监听事件
	 */
	protected void initEvents() {
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		bindCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_bindCommit();
			}
		});
		
		bindCommitPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focus) {
				// Focus moving in or out of either field hides the code-error prompt left by a
				// failed submit.
				_hideVerifyPrompt();
				if (focus) {
					bindCommitPhoneNumberIcon.setImageResource(R.drawable.icon_mobile_sel);
				} else {
					bindCommitPhoneNumberIcon.setImageResource(R.drawable.icon_mobile);
				}
			}
		});
		
		bindCommitPhoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only a full 11-character entry that DataInvalidCheck accepts starts the server
				// availability check. Any other length disables the get-code button, so changing a
				// checked number forces a new check before another code can be requested.
				if(s.length() == 11) {
					boolean isRight = (DataInvalidCheck.isMobileInvalid(s.toString())) ? false : true;
					if (isRight) {
						_loadCheckPhone();
					}
				} else {
					getVerifyNumber.setEnabled(false);
				}
			}
		});
		
		bindCommitVerifyNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focus) {
				_hideVerifyPrompt();
				if (focus) {
					bindCommitVerifyNumberIcon.setImageResource(R.drawable.icon_verify_sel);
				} else {
					bindCommitVerifyNumberIcon.setImageResource(R.drawable.icon_verify);
				}
			}
		});
		
		getVerifyNumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_getVerifyNumber();
			}
		});
	}

	/**
	 * 初始化控件中的属性或者默认值
	 */
	protected void init() {
		
	}
	
	/**
	 * 提交绑定手机信息 </br>
	 * 请求数据接口
	 */
	private void _bindCommit() {
		
		String mobile = bindCommitPhoneNumber.getText().toString();
		String verifyNumberStr = bindCommitVerifyNumber.getText().toString();
		// Empty phone or code shows toast 3 and sends nothing; a non-empty code must then pass
		// _isVerifyNumberInvalid before the bind request is built.
		if (mobile == null || "".equals(mobile) 
				|| verifyNumberStr == null || "".equals(verifyNumberStr)) {
			_showGetResetDialog(3);
		} else {
			if(_isVerifyNumberInvalid(verifyNumberStr)) {
				// A wrong code clears the code field and shows both the inline prompt and toast 4.
				_showVerifyPrompt();
				_showGetResetDialog(4);
			} else {
				_loadBindMobileData(mobile, verifyNumberStr);
			}
		}
	}
	
	/**
	 * 加载绑定手机数据 </br>
	 * 重新起一条线程
	 */
	private class LoadBindMobileTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			_loadJsonBindMobileData(url);
			return url;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after the background parse; failures were already posted as
			// -1 from doInBackground, so only success needs handling here.
			if (isBindSucces) {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * 加载绑定手机数据 </br>
	 * @param mobile
	 * @param verifyNumber
	 */
	private void _loadBindMobileData(String mobile, String verifyNumber) {
		// Phone and code go straight into the query string, e.g. mobile 13800000000 and code
		// 123456 give ?mobile=13800000000&code=123456.
		String parStr = "?mobile=" + mobile + "&code=" + verifyNumber;// 要传的参数
		String bindUrl = "https://m.api.service.example/v1.0.5/shop/blindingmobile" + parStr;
		new LoadBindMobileTask().execute(bindUrl);
	}

	/**
	 * 加载验证码数据 </br>
	 * 重新起一条线程
	 */
	private class LoadVerifyNumberTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			_loadJsonVerifyNumberData(url);
			return url;
		}
		
		@Override
		protected void onPostExecute(String result) {}
	}
	
	/**
	 * 加载验证码数据 </br>
	 * @param mobile
	 */
	private void _loadVerifyNumberData(String mobile) {
		String parStr = "?mobile=" + mobile + "&verify_type=3";// 要传的参数
		String url = "https://m.api.service.example/v1.0.5/app/sendcode" + parStr;
		new LoadVerifyNumberTask().execute(url);
	}
	
	private void _showVerifyPrompt() {
		verifyPrompt.setVisibility(View.VISIBLE);
		verifyPrompt.setText(getString(R.string.txt_findpassword_prompt_verifynumberinvalid));
		bindCommitVerifyNumber.setText("");
	}
	
	private void _hideVerifyPrompt() {
		verifyPrompt.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 验证验证码
	 * @param code
	 * @return
	 */
	private boolean _isVerifyNumberInvalid(String code) {
		// Example: "12345" fails on length alone; "123456" passes only when it equals the code
		// stored by the last successful send-code reply.
		return code.length() < 6 || !code.equals(verifyNumber);
	}
	
	/**
	 * 获取验证码
	 */
	private void _getVerifyNumber() {
		
		String phoneNumber = bindCommitPhoneNumber.getText().toString();
		// 手机号为空
		if (phoneNumber == null || "".equals(phoneNumber)) {
			_showGetResetDialog(0);
		}
		
		else {
			// _isPhoneNumber returns true for an unusable number, so this first branch is the
			// rejection.
			if (_isPhoneNumber(phoneNumber)) {
				// 手机号为无效数据
				_showGetResetDialog(1);
			} else if (_isPhoneNumberInvalid(phoneNumber)) {
				// 该手机号码已被注册
				_showGetResetDialog(2);
			} else {
				_loadVerifyNumberData(phoneNumber);
			}
		}
	}
	
	/**
	 * 验证手机号
	 * 
	 * @param phone
	 * @return
	 */
	private boolean _isPhoneNumber(String phone) {
		// Returns true when the number is not usable: wrong length, a non-digit, or a first digit
		// other than 1. For example 13800000000 returns false, while 2380000000x returns true.
		boolean ret = false;
		String exp = null;
		if (phone.length() != 11) {
			ret = true;
		} else {
			exp = "[0-9]*";
			Pattern pattern = Pattern.compile(exp);
			if (!pattern.matcher(phone).matches() || !phone.startsWith("1")) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 验证手机号可用性
	 * @param phone
	 * @return
	 */
	private boolean _isPhoneNumberInvalid(String phone) {
		boolean isInvalid = false;
		
		Log.i(TAG, "phone number = " + phone);
		
		return isInvalid;
	}
	
	/**
	 * 获取验证码计时
	 */
	private void _getVerifyNumberTimer() {// 获取验证码计时
		getVerifyNumber.setEnabled(false);
		// 60 seconds with one-second ticks; integer division shows whole seconds, so 45500 ms left
		// displays 45.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millis) {
				getVerifyNumber.setText(millis / 1000 + "秒后重新获取");
			}
			
			@Override
			public void onFinish() {
				getVerifyNumber.setText(getString(R.string.txt_getverificationnumber));
				// Clearing the field lets a later message 7 enable the button again.
				BindMobileActivity.this.timer = null;
				getVerifyNumber.setEnabled(true);// 恢复可点击
			}
		};
		timer.start();
	}
	
	/**
	 * 发送绑定手机json数据
	 * @param url
	 */
	private void _loadJsonBindMobileData(String url) {
		String jsonString;
	    try {
	    	jsonString = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000,
					BindMobileActivity.this);
			// 网络不给力
			if (TextUtils.isEmpty(jsonString)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
			} else {
		        
		        JSONObject jsonObject = new JSONObject(jsonString);
		        JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data", null);
		        
		        // 绑定返回状态，1 为绑定成功
		        int status = dataObject.getInt("status");
				if (status == 1) {
					isBindSucces = true;
				} else {
					handler.sendEmptyMessage(-1);
				}
				
		        Log.i(TAG, "bind state = " + status);
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	handler.sendEmptyMessage(-1);
	    }
	}
	
	/**
	 * 解析并发送验证码json数据
	 * @param url
	 */
	private void _loadJsonVerifyNumberData(String url) {
		String jsonString;
	    try {
	    	jsonString = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000,
					BindMobileActivity.this);
	    	Log.i(TAG, "jsonResult received");
	        
			// 网络不给力
			if (TextUtils.isEmpty(jsonString)) {
				Log.i(TAG, "网速不给力,已停止请求,请重试");
				handler.sendEmptyMessage(-1);
				
			} else {
		    
		        JSONObject jsonObject = new JSONObject(jsonString);
		        JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
		    
		        // errNo 0 stores the code and posts 2, which starts the countdown; 1007, 1009 and
		        // 1010 are forwarded as message codes of the same value. Other values and
		        // exceptions post nothing.
		        int errNum = resultObject.getInt("errNo");
		        if (errNum == 0) {
		        	JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data", null);
		        	String verifyNumber = dataObject.getString("code");
		        	BindMobileActivity.this.verifyNumber = verifyNumber;
		        	handler.sendEmptyMessage(2);
		        	
		        	Log.i(TAG, "bind verifyNumber received");
		        	
		        } else if (errNum == 1007) {
		        	handler.sendEmptyMessage(1007);
		        	
		        } else if (errNum == 1009) {
		        	handler.sendEmptyMessage(1009);
		        	
		        } else if (errNum == 1010) {
		        	handler.sendEmptyMessage(1010);
		        }
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * 检测输入的手机号码是否可用
	 */
	private void _loadCheckPhone() {
		String mobile = bindCommitPhoneNumber.getText().toString();
		String params = "?mobile=" + mobile;
		String url = "https://m.api.service.example/v1.0.5/app/inputmobile" + params;
		new LoadCheckPhoneTask().execute(url);
	}

	private class LoadCheckPhoneTask extends AsyncTask<String, String, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			_loadJsonCheckPhoneData(url);
			return url;
		}
		
		@Override
		protected void onPostExecute(String result) {}
	}

	/**
	 * 解析Json数据并发送提示信息
	 * @param url
	 */
	private void _loadJsonCheckPhoneData(String url) {
		String jsonString;
	    try {
	    	jsonString = NetTool.readTxtFileWithSessionid(url, "UTF-8", 3000,
					BindMobileActivity.this);
	    	Log.i(TAG, "jsonResult = " + jsonString);
		    // A null reply is skipped without posting anything, and an exception while parsing is
		    // only printed.
		    if (null != jsonString) {
		        
		        JSONObject jsonObject = new JSONObject(jsonString);
		        JSONObject resultObject = JSONUtils.getJSONObject(jsonObject, "result", null);
		        int errNum = resultObject.getInt("errNo");
		        
		        // 0 posts 7 so the get-code button can be enabled. 1002 forwards data.state as the
		        // message code with errMessage attached, so a state of 1 shows that text in a
		        // ToastDialog.
		        switch(errNum) {
			        case 0:
			        	// 输入的手机可用
			        	handler.sendEmptyMessage(7);
			        	break;
			        
			        case 1002:
			        	// 输入的手机不可用，提示
			        	JSONObject dataObject = JSONUtils.getJSONObject(jsonObject, "data", null);
			        	int customState = dataObject.getInt("state");
			        	String errMessage = resultObject.getString("errMessage");
			        
			        	Message msg = new Message();
			        	msg.what = customState;
			        	msg.obj = errMessage;
			        	handler.sendMessage(msg);
			        	break;
		        }
		    }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * 出现错误提示框
	 * 
	 * @param msg
	 */
	private void _showGetResetDialog(final int msg) {
		// Codes 0 to 5 are local validation and success toasts, while 1007, 1009 and 1010 map
		// server error numbers to their string resources; any other value shows nothing.
		switch (msg) {
		
		case 0:// 手机号为空
				Toast.makeText(BindMobileActivity.this, getString(R.string.txt_findpassword_prompt_inputphonenumber), Toast.LENGTH_SHORT).show();
				break;
		
		case 1:// 手机号为无效数据
				Toast.makeText(BindMobileActivity.this, getString(R.string.txt_register_phonenumberinvalid), Toast.LENGTH_SHORT).show();
				break;
		case 2:// 该手机号码已被注册
				Toast.makeText(BindMobileActivity.this, getString(R.string.txt_findpassword_prompt_phonenumberinvalid), Toast.LENGTH_SHORT).show();
    			break;
		case 3:// 提示输入绑定信息
				Toast.makeText(BindMobileActivity.this, getString(R.string.txt_findpassword_prompt_inputverifyinfo), Toast.LENGTH_SHORT).show();
				break;
				
		case 4:// 验证码错误
				Toast.makeText(BindMobileActivity.this, getString(R.string.txt_findpassword_prompt_verifynumberinvalid), Toast.LENGTH_SHORT).show();
				break;
				
		case 5:// 手机绑定信息成功
				Toast.makeText(BindMobileActivity.this, getString(R.string.txt_mobilebind_success), Toast.LENGTH_SHORT).show();
				break;
				
    	case 1007:
    			Toast.makeText(BindMobileActivity.this, getString(R.string.txt_errCode_1007), Toast.LENGTH_SHORT).show();
    			break;
    	case 1009:
    			Toast.makeText(BindMobileActivity.this, getString(R.string.txt_errCode_1009), Toast.LENGTH_SHORT).show();
    			break;
    	case 1010:
    			Toast.makeText(BindMobileActivity.this, getString(R.string.txt_errCode_1010), Toast.LENGTH_SHORT).show();
    			break;
		}
	}
	
	/**
	 * Created on the main thread, so messages posted from doInBackground are handled here, where
	 * views can be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -1:// 网速不给力,已停止请求,请重试
						ToastHelper.showInfoToast(BindMobileActivity.this, getString(R.string.txt_errCode_jsonnull), 1000);
						break;
						
				case 0:// 绑定手机成功！
						// Marks the cached profile as having a mobile and stores the number as it
						// reads in the field now. It then saves the profile and returns RESULT_OK
						// to the caller.
						SharePreferenceUtil sp = new SharePreferenceUtil(BindMobileActivity.this);
						MineInfo mineInfo = BaseApplication.mineInfo;
						mineInfo.setExistMobile("1");
						mineInfo.setMobile(bindCommitPhoneNumber.getText().toString());
						BaseApplication.mineInfo = mineInfo;
						sp.setMineInfo(mineInfo);
						
						_showGetResetDialog(5);
						setResult(Activity.RESULT_OK);
						finish();
						break;
						
				case 1:// 显示服务器返回的提示信息
						new ToastDialog(BindMobileActivity.this, msg.obj.toString(), 1500, BindMobileActivity.this);
						break;
				case 2:// 发送成功
						_getVerifyNumberTimer();
						break;
				case 7:// 输入的手机可用
						if (timer == null) {
							getVerifyNumber.setEnabled(true);
						}
						break;
						
				// Besides the toast, 1007 opens LoginRegisterActivity while this page stays open
				// underneath.
				case 1007:
						_showGetResetDialog(1007);
						// 跳转到登录页面去重新登陆
						Intent i = new Intent(BindMobileActivity.this, LoginRegisterActivity.class);
						startActivity(i);
						break;
				case 1009:
						_showGetResetDialog(1009);
						break;
				case 1010:
						_showGetResetDialog(1010);
						break;
			}
		}
	};
}
