/*
 * Screen for editing the user head. It inflates its layout, has PPEditUserHeadPresenterImpl create
 * the view, and hands every activity result to that presenter.
 */
package com.sylator.android.paopao.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.paopao.presenter.PPEditUserHeadPresenterImpl;

/**
 * @ClassName: PPEditUserHeadActivity 
 */
public class PPEditUserHeadActivity extends EGActivity {
    private static final String TAG = "PPEditUserHeadActivity";
    private PPEditUserHeadPresenterImpl editUserHeadPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_head);
        editUserHeadPresenter = new PPEditUserHeadPresenterImpl(this, TAG);
        editUserHeadPresenter.createView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the presenter and super.onActivityResult is not called, so the
        // presenter alone decides how each request code is handled.
        editUserHeadPresenter.OnActivityResult(requestCode, resultCode,data);
    }
}
