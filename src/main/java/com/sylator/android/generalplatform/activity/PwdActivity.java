/*
 * Lets a logged-in user change the password: on tapping finish it checks the old password against
 * the MD5 hash stored in the login info and requires a new length of 6 to 24, then posts both MD5
 * hashes with the current coordinates to the modify-password endpoint. On status 0 it stores the
 * new hash in the saved login info and closes; any other status or error shows a toast and keeps
 * the screen open.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.Constants;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.TitlebarHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PwdActivity extends EGActivity{
	private final static String TAG = "PwdActivity";
	private EGHttp pwdHttp;
	private ClearEditText oldEdit;
	private ClearEditText newEdit;
	private Button pwdFinish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd);
		TitlebarHelper.TitleBarInit(this, getString(R.string.txt_edit_pwd));
		init();
		initView();
	}

	private void init() {
		// Must exist before the button can be tapped, since changePwd posts through it.
		pwdHttp = new EGHttpImpl(this,TAG);

	}
	private void initView() {
		oldEdit = (ClearEditText) findViewById(R.id.old_pwd);
		newEdit = (ClearEditText) findViewById(R.id.new_pwd);
		pwdFinish = (Button) findViewById(R.id.pwd_finish);
		pwdFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Read on each tap and declared final so the success callback can update it;
				// checkContent dereferences it, so a stored login is required.
				final MineInfo mineinfo = LoginStatus.getLoginInfo(PwdActivity.this);
				String oldPwd = oldEdit.getText().toString();
				// Length counts raw characters, spaces included, with no trimming.
				int newSize = newEdit.getText().toString().length();
				if (checkContent(oldPwd,newSize,mineinfo)) {
					final String oldMD5 = EGEncrypt.MD5(oldEdit.getText().toString());
					final String newMD5 = EGEncrypt.MD5(newEdit.getText().toString());
					Map<String, String> params = new HashMap<>();
					params.put("old_pwd", oldMD5);
					params.put("user_pwd", newMD5);
					// Coordinates come from the shared Constants values at the moment of the tap.
					params.put("lat", String.valueOf(Constants.lat));
					params.put("lng", String.valueOf(Constants.lng));
					changePwd(params,new OnRequestListener() {
						
						@Override
						public void onUpdateSuccess(String result) {
						}
						
						@Override
						public void onSuccess(String result) {
							EGLoger.i("aaaa", result);
							ResultMessage rm = new Gson().fromJson(result, ResultMessage.class);
							// Non-zero status shows the server message and leaves the form open
							// for another try.
							if (rm.getS() != 0) {
								Toast.makeText(PwdActivity.this, rm.getM(), Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(PwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
							// Updating the stored hash makes later old-password checks compare
							// against the new password.
							mineinfo.setUserPwd(newMD5);
							// Saving runs with empty callbacks and finish does not wait for it.
							LoginStatus.saveMineInfo(mActivity, mineinfo, new AsyncPresenter() {

								@Override
								public void onSuccess(String result) {

								}

								@Override
								public void onError(String error) {

								}

								@Override
								public void onCancelled() {

								}
							});
							finish();
						}
						@Override
						public void onError(String msg) {
							Toast.makeText(PwdActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	/**
	 * 检查密码合法性
	 * @param oldPwd
	 * @param mineinfo
	 * @return
	 */
	private boolean checkContent(String oldPwd,int  newSize,MineInfo mineinfo){
		boolean chkFlg = false;
		// Old password is checked first; only when it matches is the length tested, e.g. 5 or 25
		// characters fail and 6 or 24 pass.
		if (!EGEncrypt.MD5(oldPwd).equals(mineinfo.getUserPwd())) {
			Toast.makeText(this, "旧密码输入错误", Toast.LENGTH_SHORT).show();
		}else if (newSize >= 6 && newSize <= 24) {
			chkFlg = true;
		}else {
			Toast.makeText(this, "请设置6-24位的密码", Toast.LENGTH_SHORT).show();
		}
		return chkFlg;
	}


	public void changePwd(Map<String,String> params, OnRequestListener listener) {
		pwdHttp.post("https://m.api.nightapp.example:17178/v2.4.0/my/user/security/modifypwd",params,listener);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
