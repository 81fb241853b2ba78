/*
 * Builds the reset-password screen for an EGActivity: onCreate sets up the title bar and then
 * finds the two password fields and the finish button. The button's click handler logs a click
 * event with the user's mobile number when the presenter has one, then hands both typed passwords
 * to the presenter's checkPwd. The presenter reports results back through showMessage, which shows
 * them in a dialog. onCreate must run after the activity's layout is set, since every view is
 * looked up by id.
 */
package com.sylator.android.generalplatform.view;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.generalplatform.presenter.ResetPwdPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.UserClickHelper;

public class ResetPwdView {

	private EGActivity mActivity;
	private Resources rs;
	private Button finishPwd;
	private ResetPwdPresenter mResetPwdPresenter;

	public ResetPwdView(EGActivity mActivity,
			ResetPwdPresenter resetPwdPresenter) {
		this.mActivity = mActivity;
		this.mResetPwdPresenter = resetPwdPresenter;
	}

	public void onCreate() {

		initTitleBar();
		initView();

	}

	private void initTitleBar() {

		TitlebarHelper.TitleBarInit(mActivity,
				mActivity.getString(R.string.txt_title_resetpwd),
				2, null);
	}

	/**
	 * Both fields are final so the click handler can read their text at click time rather than at
	 * setup.
	 */
	private void initView() {
		final ClearEditText login_pwd = (ClearEditText) mActivity
				.findViewById(R.id.login_pwd);
		final ClearEditText login_pwd_repeat = (ClearEditText) mActivity
				.findViewById(R.id.login_pwd_repeat);
		finishPwd = (Button) mActivity.findViewById(R.id.finish_pwd);
		login_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence chars, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable edit) {

			}
		});

		finishPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提交修改密码
				String mobile = mResetPwdPresenter.getUserName();
				// The click is logged only when a user name is known; the password check runs
				// either way.
				if (mobile != null) {
					UserClickHelper.UserClickUpload(UserClickDefine.User_Click_Reset_PassWord,"mobilenumber=" + mobile);	
				}
				mResetPwdPresenter.checkPwd(login_pwd.getText().toString(),
						login_pwd_repeat.getText().toString());
			}

		});

	}

	public void showMessage(int msgCode, String message) {
		DialogHelper.show(mActivity, msgCode, message);
	}

}
