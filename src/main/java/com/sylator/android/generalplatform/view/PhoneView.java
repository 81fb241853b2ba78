/*
 * Drives a form with a mobile-number field, a verification-code field, a get-code button and a
 * next button, passing user taps to PhonePresenter and offering setters that update the screen in
 * return. onCreate must run first, since it sets the title bar and looks up every widget the
 * listeners and setters use. Calling setGetVerifyValid or setGetVerifyText before it fails on a
 * null button. The get-code button is enabled only while the mobile field holds exactly 11
 * characters.
 */
package com.sylator.android.generalplatform.view;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.view.ClearEditText;
import com.sylator.android.generalplatform.presenter.PhonePresenter;
import com.sylator.android.utils.DialogHelper;
import com.sylator.android.utils.TitlebarHelper;

public class PhoneView {
    private EGActivity mActivity;
    private PhonePresenter mPhonePresenter;
    private Resources rs;

    private ClearEditText mobileInput;
    private ClearEditText verifyInput;
    private Button btnNext;
    private Button getVerify;

    private TextView phone_step1;
    private TextView phone_step2;

    public PhoneView(EGActivity activity, PhonePresenter phonePresenter) {
        this.mActivity = activity;
        this.mPhonePresenter = phonePresenter;
    }

    /**
     * The activity's content view must already be set, because both steps look widgets up by id.
     */
    public void onCreate() {
        initTitleBar();
        initView();
    }

    /**
     * titileBar初始化
     */
    private void initTitleBar() {
        TitlebarHelper.TitleBarInit(mActivity, mActivity.getString(R.string.txt_title_forgetpwd), 2, null);
    }

    private void initView() {
        // The two inputs and the get-code button are searched inside the mobile_verify container,
        // while the next button and step labels come from the whole activity layout.
        View view = mActivity.findViewById(R.id.mobile_verify);
        mobileInput = (ClearEditText) view.findViewById(R.id.et_mobile);
        verifyInput = (ClearEditText) view.findViewById(R.id.et_verify);
        btnNext = (Button) mActivity.findViewById(R.id.finish);
        getVerify = (Button) view.findViewById(R.id.btn_getverify);
        phone_step1=(TextView)mActivity.findViewById(R.id.phone_step1);
        phone_step2=(TextView)mActivity.findViewById(R.id.phone_step2);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the mobile number and code as typed to the presenter; no length or format
                // check happens here.
                if (mobileInput.getText().toString() != null
                        && verifyInput.getText().toString() != null)
                    mPhonePresenter.checkMobile(mobileInput.getText().toString(),
                            verifyInput.getText().toString());
            }
        });

        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Checked after every edit: at 10 characters the button is disabled, typing the
                // 11th enables it, and a 12th or a deletion disables it again.
                if (s.length() == 11) {
                    setGetVerifyValid(true);
                } else {
                    setGetVerifyValid(false);
                }
            }
        });

        getVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the fixed value 4 with the current mobile text, which is 11 characters
                // long whenever the button is enabled by the watcher above.
                mPhonePresenter.getVerify(4, mobileInput.getEditableText().toString());
            }
        });
    }

    public void setGetVerifyValid(boolean isValid) {
        getVerify.setEnabled(isValid);
    }

    public void showMessage(int msgCode, String message) {

        DialogHelper.show(this.mActivity, msgCode, message);
    }

    public void setGetVerifyText(String txt) {

        getVerify.setText(txt);
    }


}
