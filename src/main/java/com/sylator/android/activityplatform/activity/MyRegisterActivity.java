/*
 * Opens the activity registration screen and asks its presenter for the first page of the current
 * user's entries. The presenter builds the view first; then the list URL is assembled from the
 * logged-in user's id and fixed paging values and passed to getMyActivityRegisterData with false.
 */
package com.sylator.android.activityplatform.activity;

import android.os.Bundle;

import com.sylator.android.R;
import com.sylator.android.activityplatform.presenter.MyRegisterActivityPresenterImpl;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.utils.LoginStatus;

/**
 * 活动管理页面
 */
public class MyRegisterActivity extends EGActivity {
    private static final String TAG = "MyActivity";
    private MyRegisterActivityPresenterImpl myActivityPresenter;
    private int offset = 0;
    private int limit = 20;
    private String userId = null;
    private int isFromUserInfo = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_register);
        myActivityPresenter = new MyRegisterActivityPresenterImpl(this, TAG);
        myActivityPresenter.createView();
        
        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);
        // With no login info, userId stays null, and StringBuilder writes the text null into the
        // user_id parameter.
        if(mineInfo != null){
            userId = String.valueOf(mineInfo.getUserId()) ;
        }

        // Example: user 42 gives ?user_id=42&is_from_userinfo=0&offset=0&limit=20 after the list
        // URL.
        StringBuilder sb = new StringBuilder();
        sb.append(URLs.MYACTIVITY_LIST_REGISTER).append("?user_id=").append(userId)
                                                .append("&is_from_userinfo=").append(isFromUserInfo)
                                                .append("&offset=").append(offset).append("&limit=").append(limit);
        // 第一次获取数据
        myActivityPresenter.getMyActivityRegisterData(sb.toString(),false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
