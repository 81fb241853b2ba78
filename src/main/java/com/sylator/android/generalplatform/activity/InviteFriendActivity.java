/*
 * Screen showing the user's personal invitation code: a presenter built with this activity sets up
 * the views, then requests the code from a fixed endpoint, and pressing back always returns
 * RESULT_OK to the caller.
 */
package com.sylator.android.generalplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.generalplatform.presenter.InviteFriendPresenterImpl;
import com.sylator.android.utils.EGLoger;

/**
 * 描述：我的个人邀请码界面
 */
public class InviteFriendActivity extends EGActivity
{
    private static final String TAG = "InviteFriendActivity";

    private InviteFriendPresenterImpl invitePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        // createView runs before the request, so the views are in place when the invitation data
        // comes back.
        invitePresenter=new InviteFriendPresenterImpl(this,TAG);
        //初始化我的邀请码界面
        invitePresenter.createView();
        //调用请求邀请码
        String inviteUrl = "https://m.api.example:17178/v2.4.0/my/user/user/invitationcode";

        EGLoger.i("aaa", inviteUrl);

        // The presenter makes the request and fills the view; this activity keeps no result of its
        // own.
        invitePresenter.getInvitationData(inviteUrl);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    //重写返回回调，返回上一Activity
    @Override
    public void onBackPressed() {
        // The result is set before finish, so the caller receives RESULT_OK whichever way the
        // screen is left by back.
        this.setResult(RESULT_OK);
        finish();
    }
}
