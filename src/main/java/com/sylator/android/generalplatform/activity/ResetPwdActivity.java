/*
 * Shows the reset-password layout and hands the screen to ResetPwdPresenter, whose view is created
 * before the "user_name" extra (null when absent) is passed to it.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.ResetPwdPresenter;

public class ResetPwdActivity extends EGActivity {

    private ResetPwdPresenter mResetPwdPresenter;
    private static String TAG = ResetPwdActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset);
        mResetPwdPresenter = new ResetPwdPresenter(this, TAG);
        mResetPwdPresenter.createView();
        String userName = getIntent().getStringExtra("user_name");
        mResetPwdPresenter.setUserName(userName);
    }
}
