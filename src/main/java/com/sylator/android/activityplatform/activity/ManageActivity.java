/*
 * Opens the management screen for one activity. It reads the "activityId" extra and passes it to
 * ManagePresenterImpl, then calls createView after setContentView so the layout exists.
 */
package com.sylator.android.activityplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.ManagePresenterImpl;
import com.sylator.android.base.EGActivity;

public class ManageActivity extends EGActivity {
    private static final String TAG = "ManageActivity";

    private ManagePresenterImpl    managePresenter;
    /**
     * Stays null when the intent has no "activityId" extra, and that null is passed to the
     * presenter as is.
     */
    private String activityId = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);

        activityId = getIntent().getStringExtra("activityId");

        managePresenter = new ManagePresenterImpl(this, activityId, TAG);
        managePresenter.createView();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

}
