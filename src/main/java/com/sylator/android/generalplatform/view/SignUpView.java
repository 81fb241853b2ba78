/*
 * Drives a screen for editing the user's signature. onCreate reads the current value from the
 * launching intent's "signup" extra, binds the views, prefills the field and wires the back and
 * confirm buttons. Confirm checks the length, then hands the text to the presenter as the
 * "signature" parameter. When the presenter reports success it calls setSignUpSucces, which
 * broadcasts a refresh and returns the text to the calling activity. Of the LoadDataView
 * callbacks, only showMessage does anything.
 */
package com.sylator.android.generalplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.common.view.LoadDataView;
import com.sylator.android.generalplatform.activity.EditInfoActivity;
import com.sylator.android.generalplatform.presenter.SignUpPresenterImpl;
import com.sylator.android.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SignUpView implements LoadDataView {

	private EGActivity mActivity;
	private Context context;

	private SignUpPresenterImpl signUpPresenter;
	private LinearLayout backLayout;
	private LinearLayout signUpSure;
	private ClearEditText signUpTxt;
	
	private String signup;
	
	public SignUpView(Context mContext, SignUpPresenterImpl signUpPresenter) {
		this.context = mContext;
		// The context must be an EGActivity or this cast throws ClassCastException; every later
		// view lookup, finish and broadcast goes through mActivity.
		this.mActivity = (EGActivity) this.context;
		this.signUpPresenter = signUpPresenter;
	}

	@Override
	public void onCreate() {
		// The order matters: init must fill signup before initViews prefills the field, and
		// initEvents needs the views that initViews found.
		init();
		initViews();
		initEvents();
	}

	private void init() {
		signup = mActivity.getIntent().getStringExtra("signup");
	}

	private void initViews() {
		backLayout = (LinearLayout) mActivity.findViewById(R.id.signup_back);
		signUpSure = (LinearLayout) mActivity.findViewById(R.id.signup_sure);
		signUpTxt = (ClearEditText) mActivity.findViewById(R.id.signup_txt);
		if (signup != null) {
			signUpTxt.setText(signup);
			// Places the cursor after the last character, e.g. a 5-character signature puts it at
			// index 5.
			signUpTxt.setSelection(signup.length());
		}
	}

	private void initEvents() {
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mActivity.finish();
			}
		});

		signUpSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When checkContent rejects the text nothing is posted; only the toast is shown.
				if (checkContent(signUpTxt.getText().toString())) {
					String url = "https://m.api.example:17178/v2.4.0/my/user/user/modifyinfo";
					Map<String, String> params = new HashMap<String, String>();
					params.put("signature", signUpTxt.getText().toString());
					signUpPresenter.postSignUpData(url, params);
				}
			}
		});

		signUpTxt.setFocusableInTouchMode(true);

		// Show the soft keyboard once the layout has settled
		final Timer timer = new Timer();
		// Runs once after 900 ms; the timer cancels itself inside run so its thread ends after
		// this single shot.
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) mActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(signUpTxt, 0);
			}

		}, 900);
	}

	/**
	 * The "load_mine_info" broadcast lets receivers reload profile data. The result intent carries
	 * the saved text under "signup" with RESULT_OK back to the activity that started this one,
	 * before finishing.
	 */
	public void setSignUpSucces(){
		Intent mintent=new Intent();
	    mintent.setAction("load_mine_info");
	    mActivity.sendBroadcast(mintent);
	    String signTxt = signUpTxt.getText().toString();
		Intent intent = new Intent();
		intent.setClass(mActivity, EditInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("signup", signTxt);
		intent.putExtras(bundle);
		mActivity.setResult(Activity.RESULT_OK, intent);
		mActivity.finish();
	}
	
	/**
	 * Returns false, after a toast, only when the text is longer than 30 UTF-16 units; null, empty
	 * and up to 30 pass, so 30 characters pass and 31 fail.
	 */
	private boolean checkContent(String singup){
		boolean flag = false;
		
		if (singup != null && singup.length() > 30){
			ToastUtil.showToast(mActivity, "个性签名长度在30个字符以内", Toast.LENGTH_SHORT);
		}else{
			flag = true;
		}
		
		return flag;
	}
	
	@Override
	public void reset() {

	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showContent() {

	}

	@Override
	public void addItemList(List<?> itemList) {

	}

	@Override
	public void showMessage(String message) {
		Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();

	}

}
