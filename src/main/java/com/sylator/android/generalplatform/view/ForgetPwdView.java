/*
 * Wires the forgotten-password screen. It sets the title bar, then binds the mobile and
 * verification-code inputs to ForgetPwdPresenter. The send-code button is enabled only while the
 * mobile field holds exactly 11 characters. The next button checks both fields before passing them
 * to checkMobile. setGetVerifyValid, setGetVerifyText and the getVerify button all rely on views
 * bound in onCreate, so they must be called after it.
 */
package com.sylator.android.generalplatform.view;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.UserClickDefine;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.generalplatform.presenter.ForgetPwdPresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.TitlebarHelper;
import com.sylator.android.utils.ToastUtil;
import com.sylator.android.utils.UserClickHelper;

public class ForgetPwdView {

    private EGActivity mActivity;
    private Button forgetNext,getVerify;
    private ForgetPwdPresenter mForgetPwdPresenter;
    private Resources rs;

    public ForgetPwdView(EGActivity mActivity, ForgetPwdPresenter mForgetPwdPresenter) {

        this.mActivity = mActivity;
        this.mForgetPwdPresenter = mForgetPwdPresenter;
    }


    public void onCreate() {
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TitlebarHelper.TitleBarInit(mActivity, mActivity.getString(R.string.txt_title_forgetpwd), 2, null);
    }

    private void initView() {

        final ClearEditText mobileInput = (ClearEditText) mActivity.findViewById(R.id.login_mobile);
        final ClearEditText verifyInput = (ClearEditText) mActivity.findViewById(R.id.login_verify);
        forgetNext = (Button) mActivity.findViewById(R.id.forget_next);

        getVerify = (Button) mActivity.findViewById(R.id.btn_getverify);
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edit) {

                // Any edit that makes the length exactly 11 enables the button, and typing a
                // twelfth character or deleting one disables it again. Until the first edit, the
                // button keeps whatever state the layout gives it.
                if (edit.length() == 11) {
                    setGetVerifyValid(true);
                } else {
                    setGetVerifyValid(false);
                }

            }
        });

        getVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The number is sent as typed. The 11-character check in the watcher is the only
                // validation before this call.
                mForgetPwdPresenter.getVerify(2,mobileInput.getEditableText().toString());
            }
        });

        forgetNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order and stop at the first empty field, so a blank mobile number
                // is reported even when the code is also blank. Text made only of spaces is not
                // empty and passes both checks.
                if (mobileInput.getText().toString().equals(null) || mobileInput.getText().toString().equals("")) {
                    ToastUtil.showToast(mActivity, "请输入手机号", Toast.LENGTH_LONG);
                } else if (verifyInput.getText().toString().equals(null) || verifyInput.getText().toString().equals("")) {
                    ToastUtil.showToast(mActivity, "请输入验证码", Toast.LENGTH_LONG);
                } else {
                    /**埋点处理**/
                    UserClickHelper.UserClickUpload(UserClickDefine.User_Click_Verifi_MobileNumber, "mobilenumber=" + mobileInput.getText().toString());
                    // The click event carrying the mobile number is uploaded before checkMobile
                    // runs.
                    mForgetPwdPresenter.checkMobile(mobileInput.getText().toString(), verifyInput.getText().toString());
                }
            }
        });


    }


    public void setGetVerifyValid(boolean isValid) {
        // getVerify is bound in initView, so this must not run before onCreate.
        getVerify.setEnabled(isValid);
    }

    public void showMessage(int msgCode,String message) {

        DialogHelper.show(mActivity, msgCode, message);
    }


    public void setGetVerifyText(String txt) {

        getVerify.setText(txt);
    }

}
