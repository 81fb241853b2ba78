/*
 * Lets a user finish a lightweight account by picking a sex, setting a nickname and password, and
 * showing or binding a mobile number, then submits these to the server. initView wires every
 * listener. Typing a six-character code triggers a server check. The verify button requests a code
 * and starts a 60-second countdown. The bind link opens CompleteRegisterPhoneActivity with request
 * code 0, and its result comes back through onActivityResult and mHandler into newPhone, newCode
 * and isShow. Submitting runs checkForm, then Perfectinfo and checkMobile; a zero status leads to
 * saveMineInfo and then CompleteUserInfoActivity.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.VerifyPresenter;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CompleteUserRegisterActivity extends EGActivity implements
		OnClickListener {
	private Resources rs;
	/**
	 * sel and normal are single drawable instances that setMaleSelect moves between the two sex
	 * labels.
	 */
	private Drawable sel;
	private Drawable normal;
	private TextView male_view, female_view,mobile_text,text_bind;
	/**
	 * 1 means male and 0 means female, sent as the "sex" parameter; the default of 1 matches
	 * setMaleSelect(true) in initView.
	 */
	private int sex = 1;
	private VerifyPresenter verifyPresenter;
	private EGHttp mEGHttp;
	private RelativeLayout veryLayout;
	private Button get_getverify;
	private ClearEditText code_text, register_pwd, register_nick;
	/**
	 * When true, checkForm and Perfectinfo require a typed code; in this class only mHandler
	 * changes it, clearing it once the binding screen returns a code.
	 */
	private boolean isShow = false;
	private View next_step;
	/**
	 * Cancelled in onDestroy so no further ticks update the button after the activity is gone.
	 */
	private CountDownTimer mTimer;// 获取验证码计时
	/**
	 * mobile comes from the launching intent; newPhone and newCode come from the phone-binding
	 * screen's result.
	 */
	private String mobile,newPhone ,newCode;

	private static final String TAG = "CompleteUserRegisterActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_lightlogin);
		rs = mActivity.getResources();
		sel = rs.getDrawable(R.drawable.btn_agree_sel);
		normal = rs.getDrawable(R.drawable.btn_agree);
		mEGHttp = new EGHttpImpl(this, TAG);
		verifyPresenter = new VerifyPresenter(this, TAG,
				(EGHttpImpl) mEGHttp);
		mobile = getIntent().getStringExtra("mobile");
		// A missing extra becomes an empty string so the isEmpty check in initView and the
		// oldMobile extra never see null.
		if(mobile==null){
			mobile="";
		}
		initTilteBar();
		initView();
	}

	private void initTilteBar() {
		TitlebarHelper.TitleBarInit(mActivity,
				getResources().getString(R.string.txt_complet_register));
	}

	private void initView() {
		male_view = (TextView) mActivity.findViewById(R.id.male_view);
		female_view = (TextView) mActivity.findViewById(R.id.female_view);
		// Start with male highlighted to match the default sex value of 1.
		setMaleSelect(true);
		male_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = 1;
				setMaleSelect(true);
			}
		});

		female_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				sex = 0;
				setMaleSelect(false);
			}
		});
		mobile_text =(TextView)findViewById(R.id.mobile_text);
		text_bind=(TextView)findViewById(R.id.text_bind);
		// With a number from the intent, the link offers to change it; otherwise mobile_text shows
		// a placeholder that checkForm later treats as no number.
		if (!mobile.isEmpty()) {
			mobile_text.setText(mobile);
			text_bind.setText("修改手机号");
		} else {
			mobile_text.setText("手机号");
			text_bind.setText("绑定新手机");
		}
		text_bind.setOnClickListener(this);
		veryLayout = (RelativeLayout) findViewById(R.id.verify_layout);
		get_getverify = (Button) findViewById(R.id.get_getverify);
		get_getverify.setOnClickListener(this);
		code_text = (ClearEditText) findViewById(R.id.code_text);
		register_pwd = (ClearEditText) findViewById(R.id.register_pwd);
		register_nick = (ClearEditText) findViewById(R.id.register_nick);
		next_step = findViewById(R.id.next_step);
		next_step.setOnClickListener(this);
		code_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				int len = edit.length();
				// Fires only when the length is exactly six, so a seventh character does not send
				// a request, but deleting one and retyping sends another check with type 6 against
				// the number shown in mobile_text.
				if (len == 6) {
					checkVerify(6, mobile_text.getText().toString(),
							edit.toString());
				}

			}
		});
		
		CheckBox check = (CheckBox) mActivity
				.findViewById(R.id.register_agree_check);

		check.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton view, boolean check) {
				// Submitting is possible only while the agreement box is ticked.
				next_step.setEnabled(check);
			}
		});
		TextView userAgreement = (TextView) mActivity
				.findViewById(R.id.register_useragreement);
		userAgreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opens the agreement page in PrivateStrProcActivity, passing its address and a
				// title as extras.
				Intent intent = new Intent(mActivity,
						PrivateStrProcActivity.class);
				intent.putExtra("preanaly",
						"https://m.api.app.example:17178/v2.4.0/setting/company/agreement.shtml");
				intent.putExtra("browsertitle", "用户协议");
				showActivity(mActivity, intent);
			}
		});
	}

	/**
	 * setCompoundDrawables draws only drawables that have bounds, so bounds are set before each
	 * assignment.
	 */
	private void setMaleSelect(boolean flag) {
		if (flag) {
			sel.setBounds(0, 0, sel.getMinimumWidth(), sel.getMinimumHeight());
			male_view.setCompoundDrawables(sel, null, null, null);
			normal.setBounds(0, 0, normal.getMinimumWidth(),
					normal.getMinimumHeight());
			female_view.setCompoundDrawables(normal, null, null, null);
		} else {
			sel.setBounds(0, 0, sel.getMinimumWidth(), sel.getMinimumHeight());
			female_view.setCompoundDrawables(sel, null, null, null);
			normal.setBounds(0, 0, normal.getMinimumWidth(),
					normal.getMinimumHeight());
			male_view.setCompoundDrawables(normal, null, null, null);
		}
	}

	/**
	 * Posts type, mobile and code to CHECK_VERIFY; only onSuccess does anything, passing the body
	 * to _checkVerifyCode.
	 */
	public void checkVerify(int type, String mobile, String verifyCode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "" + type);
		params.put("mobile", mobile);
		params.put("verifycode", verifyCode);
		mEGHttp.post(URLs.CHECK_VERIFY, params, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String result) {

			}

			@Override
			public void onSuccess(String result) {
				_checkVerifyCode(result);
			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	/**
	 * The body is parsed as a ResultMessage, where getS is the status and getM the message. Status
	 * 0 leaves the screen as it is; any other status is logged and its message is shown as a long
	 * toast. A null parse result shows nothing.
	 */
	private void _checkVerifyCode(String result) {
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:

				break;
			default:
				EGLoger.i(TAG, "error : " + errMsg);
				ToastUtil.showToast(mActivity, errMsg, Toast.LENGTH_LONG);
				break;
			}
		}

	}

	/**
	 * Asks VerifyPresenter to send a code; a request error is shown as a short toast, and a
	 * response goes to _getVerifyResult.
	 */
	private void getVerify(int type, String mobile) {
		verifyPresenter.getVerfyData(type, mobile, new OnRequestListener() {
			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "result : " + result);
				_getVerifyResult(result);
			}

			@Override
			public void onError(String msg) {
				ToastUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * On status 0 the server message is shown and the resend countdown starts; otherwise the toast
	 * reads "status:message", for example "3:" followed by the text.
	 */
	private void _getVerifyResult(String result) {
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				Toast.makeText(mActivity, errMsg, Toast.LENGTH_SHORT).show();
				_countTimer();
				break;
			default:
				EGLoger.i(TAG, "error : " + errMsg);
				Toast.makeText(mActivity, errNo + ":" + errMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Disables the button for 60000 ms, ticking every 1000 ms. With 45300 ms left the label shows
	 * 45 followed by the waiting text. onFinish restores the default label and enables the button
	 * again.
	 */
	private void _countTimer() {
		setGetVerifyValid(false);
		mTimer = new CountDownTimer(60 * 1000, 1000) {
			public void onTick(long millisUntilFinished) {
				setGetVerifyText((millisUntilFinished / 1000) + "秒后重新获取");
			}

			public void onFinish() {
				setGetVerifyText(mActivity
						.getString(R.string.txt_register_getverify));
				setGetVerifyValid(true);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	private void setGetVerifyValid(boolean isValid) {
		get_getverify.setEnabled(isValid);
	}

	private void setGetVerifyText(String txt) {
		get_getverify.setText(txt);
	}

	/**
	 * Checks run in order: nickname, password, mobile, then code. Spaces are stripped first, and
	 * the first failure shows a toast and returns false. For example, the password "ab 12" becomes
	 * "ab12", four characters, and fails the 6–24 length rule.
	 */
	private boolean checkForm() {
		boolean flag = true;
		String nuckName = register_nick.getText().toString().replace(" ", "");
		if (nuckName.length() == 0) {
			Toast.makeText(mActivity,
					mActivity.getResources().getString(R.string.txt_nickname_empty), Toast.LENGTH_SHORT)
					.show();
			flag = false;
		} else {
			String pwd = register_pwd.getText().toString().replace(" ", "");
			if (pwd.length() == 0) {
				Toast.makeText(mActivity,
						mActivity.getResources().getString(R.string.txt_register_pwd),
						Toast.LENGTH_SHORT).show();
				flag = false;
			} else if (pwd.length() < 6 || pwd.length() > 24) {
				Toast.makeText(mActivity, "请设置6-24位的密码", Toast.LENGTH_SHORT).show();
				flag = false;

			} else {
				// 检查手机
				String mobile = mobile_text.getText()
						.toString().replace(" ", "");
				// The placeholder set in initView counts as no number here.
				if (mobile.length() == 0||mobile.equals("手机号")) {
					Toast.makeText(mActivity,
							mActivity.getResources().getString(R.string.txt_mobile_hint),
							Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (isShow) {
					// 检查验证码
					String code = code_text.getText().toString()
							.replace(" ", "");
					// The code is checked only while isShow is true.
					if (code.length() == 0) {
						Toast.makeText(mActivity,
								mActivity
										.getResources()
										.getString(
												R.string.txt_register_getverify),
								Toast.LENGTH_SHORT).show();
						flag = false;
					}
				}

			}
		}
		return flag;
	}

	/**
	 * text_bind starts the phone screen with request code 0, which onActivityResult matches.
	 * get_getverify requests a type-6 code for the mobile field from the intent, not for the text
	 * in mobile_text.
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.text_bind:
			intent = new Intent(mActivity, CompleteRegisterPhoneActivity.class);
			intent.putExtra("oldMobile", mobile);
			showActivity(mActivity, intent,0);
			break;
		case R.id.get_getverify:
			getVerify(6, mobile);
			break;
		case R.id.next_step:
			if (checkForm()) {
				Perfectinfo();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The code sent is the typed one when isShow is true or no code came back from the binding
	 * screen; otherwise it is newCode. The request is sent only from the final else branch, when
	 * isShow is false.
	 */
	private void Perfectinfo() {
		String mobile=mobile_text.getText().toString();
		String code = "";
		if (isShow || newCode == null) {
				code = code_text.getText().toString();
		}else{
			code = newCode;
		}
		String pwd = register_pwd.getText().toString();
		String nick = register_nick.getText().toString();
		if (nick.equals("") || nick.equals(null)) {
			ToastUtil.showToast(mActivity, "请输入名字！", Toast.LENGTH_LONG);
		} else if (pwd.equals("") || pwd.equals(null)) {
			ToastUtil.showToast(mActivity, "请输入密码！", Toast.LENGTH_LONG);
		} else if (mobile.equals("") || mobile.equals(null)) {
			ToastUtil.showToast(mActivity, "请输入手机号！", Toast.LENGTH_LONG);
		} else if (isShow) {
			if (code.equals("") || code.equals(null)) {
				ToastUtil.showToast(mActivity, "请输入验证码！", Toast.LENGTH_LONG);
			}
		} else {
			// The password is passed through EGEncrypt.MD5 before sending, and that result is also
			// what saveMineInfo stores.
			pwd = EGEncrypt.MD5(pwd);
			checkMobile(mobile, code, pwd, nick, sex);
		}
	}

	/**
	 * Posts the profile to PERFECTINFO. The final values are captured so parseData can reuse them
	 * once the response arrives.
	 */
	public void checkMobile(final String mobile, final String code,
			final String pwd, final String nick, final int sex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifycode", code);
		params.put("user_pwd", pwd);
		params.put("user_nick", nick);
		params.put("sex", String.valueOf(sex));
		mEGHttp.post(URLs.PERFECTINFO, params, new OnRequestListener() {

			@Override
			public void onUpdateSuccess(String result) {
			}

			@Override
			public void onSuccess(String result) {
				EGLoger.i(TAG, "result : " + result);
				parseData(result, mobile, code, pwd, nick, sex);
			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	/**
	 * On status 0, user_logout is broadcast before the local save, whose success later broadcasts
	 * user_login. Any other status shows the server message.
	 */
	private void parseData(String result, final String mobile,
			final String code, final String pwd, final String nick, final int sex) {
		Gson gson = new Gson();
		ResultMessage rm = gson.fromJson(new String(result),
				ResultMessage.class);
		if (rm != null) {
			String errMsg = rm.getM();
			int errNo = rm.getS();
			switch (errNo) {
			case 0:
				sendBroadcast("user_logout");
				saveMineInfo(mobile, code, pwd, nick,sex);
				ToastUtil.showToast(mActivity, "提交成功", Toast.LENGTH_SHORT);
				break;
			default:
				ToastUtil.showToast(mActivity, errMsg, Toast.LENGTH_SHORT);
				break;
			}
		}
	}

	/**
	 * Loads the stored login info, overwrites the nickname and password, and clears the
	 * light-login flag before saving asynchronously. On success it broadcasts user_login and
	 * replaces this screen with CompleteUserInfoActivity; on failure it asks the user to save
	 * again.
	 */
	private void saveMineInfo(String mobile, String code, String pwd,
			String nick,int sex) {
		MineInfo mineinfo = LoginStatus.getLoginInfo(mActivity);
		mineinfo.setUserNick(nick);
		mineinfo.setUserPwd(pwd);
		mineinfo.setLightLogin(false); 
		LoginStatus.saveMineInfo(mActivity, mineinfo, new AsyncPresenter() {
			@Override
			public void onSuccess(String result) {

				Intent intent = new Intent();
				intent.setAction("user_login");
				mActivity.sendBroadcast(intent);
				
				showAndFinishActivity(mActivity, CompleteUserInfoActivity.class);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onError(String error) {
				ToastUtil.showToast(mActivity, "保存失败，请重新保存", Toast.LENGTH_LONG);
			}
		});
	}

	private void sendBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		mActivity.sendBroadcast(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled, and data is read without a null check, so
		// that result is expected to carry an intent.
		if(resultCode==RESULT_OK&&requestCode==0){
			newPhone = data.getStringExtra("new_mobile");
			newCode  = data.getStringExtra("code");
			mHandler.sendEmptyMessage(0);
		}
		
	}
	
	/**
	 * Message 0 shows the new number in mobile_text. If a code came back, it hides the verify
	 * layout and clears isShow, so checkForm skips the code check and Perfectinfo sends newCode.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 绑定新手机
				if (newPhone != null) {
					mobile_text.setText(newPhone);
				}
				if(newCode !=null){
					veryLayout.setVisibility(View.GONE);
					isShow = false;
				}
				break;
			default:
				break;
			}
		}
	};
	
}
