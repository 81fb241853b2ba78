/*
 * Login screen that hands all view work to a LoginPresenter and reacts to two event-bus events: a
 * "registerSuccess" flag aimed at this activity closes it with RESULT_OK, and a WXEvent forwards
 * its message text to the presenter.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.eventbus.EventBusFlag;
import com.sylator.android.generalplatform.presenter.LoginPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.wxapi.WXEvent;

/**
 * 描述：登录页
 */
public class LoginActivity extends EGActivity
{

    /**
     * Only used as the presenter's log tag and for debug logs.
     */
    private static String TAG = LoginActivity.class.getSimpleName();
    private LoginPresenter loginPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        _init();

    }

    @Override
    protected void onDestroy() {
        ((EGApplication)mActivity.getApplication()).setToActivity(null);
        // The application's target activity is cleared before super.onDestroy, so it no longer
        // points at this finished screen.
        super.onDestroy();
    }

    private void _init()
    {
        loginPresenter = new LoginPresenter(this, TAG);
        loginPresenter.createView();

    }

    /**
     * 接收事件
     *
     * @param eventBusFlag
     */
    @Override
    public void onEventMainThread(EventBusFlag eventBusFlag)
    {
        // Events meant for other activities are ignored, and only the exact content
        // "registerSuccess" ends login.
        if (eventBusFlag.isReallyEventFor(this))
        {
            if (eventBusFlag.getContent().equals("registerSuccess"))
            {
                this.setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * The event's message is passed to the presenter unparsed; the presenter decides what to do
     * with the user info.
     */
    public void onEventMainThread(WXEvent event)
    {
        String userinfo = event.getMsg();
        loginPresenter.sendWXUserInfo(userinfo);
        EGLoger.d(TAG, "--userinfo--" + userinfo);
    }
}
