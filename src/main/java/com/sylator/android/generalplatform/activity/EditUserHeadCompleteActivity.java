/*
 * Activity screen for changing the user's avatar; the activity only sets the layout and hands all
 * view setup and picked-image results to an EditUserHeadCompletePresenterImpl built with this
 * activity and a log tag.
 */
package com.sylator.android.generalplatform.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.EditUserHeadCompletePresenterImpl;

/**
 * 描述：变更头像
 */
public class EditUserHeadCompleteActivity extends EGActivity
{
    private static final String TAG = "EditUserHeadActivity";
    /**
     * Created in onCreate, so onActivityResult relies on onCreate having run first.
     */
    private EditUserHeadCompletePresenterImpl editUserHeadCompletePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_head_complete);

        // The presenter is built after setContentView, so its createView can look up views in this
        // layout.
        editUserHeadCompletePresenter = new EditUserHeadCompletePresenterImpl(this, TAG);

        editUserHeadCompletePresenter.createView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every result goes to the presenter unfiltered; the presenter decides which request codes
        // matter.
        editUserHeadCompletePresenter.OnActivityResult(requestCode, resultCode, data);
    }
}
