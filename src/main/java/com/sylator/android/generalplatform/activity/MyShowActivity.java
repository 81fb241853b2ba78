/*
 * Screen listing a user's "show" posts for the "userId" intent extra (0 when missing). A
 * MyShowPresenterImpl loads the first data and builds the views. While the activity is alive, a
 * broadcast receiver listens for the "delMyshowToMyShow" action and forwards its "updateIndex"
 * extra to the presenter's setPositon.
 */
package com.sylator.android.generalplatform.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.MyShowPresenter;
import com.sylator.android.generalplatform.presenter.MyShowPresenterImpl;

public class MyShowActivity extends EGActivity {

    private MyShowPresenter myShowPresenter;
    private int userId;
    /**
     * Null means not registered; the register and unregister methods use it to avoid duplicate
     * registration.
     */
    private DelReceiveBroadCast delBroadcast = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_show);
        userId = getIntent().getIntExtra("userId", 0);
        myShowPresenter = new MyShowPresenterImpl(this, userId);
        // The data request is issued before createView, both with the same userId; the two zero
        // arguments are passed through unchanged.
        myShowPresenter.getMyShowData(userId, 0, 0);
        myShowPresenter.createView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the null check registers the receiver only once, and it stays
        // registered until onDestroy, including while the activity is paused.
        registerDelShowBroadCast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterDelShowBroadCast();
    }

    public void registerDelShowBroadCast() {
        if (delBroadcast == null) {
            delBroadcast = new DelReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("delMyshowToMyShow");
            // Registration goes through BroadcastHelper, while unregistration calls the activity's
            // own unregisterReceiver.
            BroadcastHelper.registerReceiver(this, delBroadcast, filter);
        }
    }

    public void unregisterDelShowBroadCast() {
        if (delBroadcast != null) {
            unregisterReceiver(delBroadcast);
            // Reset to null so that a later register call could create and register a fresh
            // receiver.
            delBroadcast = null;
        }
    }

    public class DelReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("delMyshowToMyShow")) {
                // A broadcast without the extra passes -1 to the presenter.
                int index = intent.getIntExtra("updateIndex", -1);
                ((MyShowPresenterImpl)myShowPresenter).setPositon(index);
            }
        }
    }
}
