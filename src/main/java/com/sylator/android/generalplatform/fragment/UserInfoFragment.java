/*
 * Shows the signed-in user's profile by passing data to a UserInfoPresenter, which builds the
 * view. Once the activity is created, init uses the profile cached in EGApplication.mineDetailInfo
 * if there is one. Otherwise it requests the profile by the stored login's user id, or clears the
 * cache when no login info exists. A receiver for the "load_mine_info" action repeats that
 * request-or-clear step each time the broadcast arrives.
 */
package com.sylator.android.generalplatform.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.base.EGFragment;
import com.sylator.android.generalplatform.mode.MineDetailInfo;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.UserInfoPresenter;
import com.sylator.android.utils.LoginStatus;

public class UserInfoFragment extends EGFragment{

    /**
     * Passed to the presenter together with the activity.
     */
    private static String TAG ="UserInfoFragment";
    private UserInfoPresenter userInfoPresenter;
    /**
     * Null whenever no receiver is registered; the register and unregister methods use this as
     * their guard.
     */
    private LoadReceiveBroadCast loadBroadcast = null;
    /**
     * Set in init from getActivity(); registration, unregistration and the receiver all use it as
     * their context, so init must run first.
     */
    private EGActivity activity = null;
    private View view;
    /**
     * Latest user id read from login info, used only to build the request URL.
     */
    private int userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the framework adds the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_userinfo, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated runs before onResume, so activity is already set when registration
        // uses it.
        registerLoadBroadCast();
    }



    //创建Activity的时候
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterLoadBroadCast();
    }

    //注册加载个人信息广播
    public void registerLoadBroadCast() {
        // The null guard keeps repeated resumes from registering a second receiver.
        if (loadBroadcast == null) {
            loadBroadcast = new LoadReceiveBroadCast();
            IntentFilter filter = new IntentFilter();
            filter.addAction("load_mine_info");
            BroadcastHelper.registerReceiver(activity, loadBroadcast, filter);
        }
    }

    //解注册加载个人信息广播
    public void unregisterLoadBroadCast() {
        if (loadBroadcast != null) {
            activity.unregisterReceiver(loadBroadcast);
            // Clearing the field lets a later register call create and register a new receiver.
            loadBroadcast = null;
        }
    }

    //初始化数据
    private void init() {
        activity = (EGActivity)getActivity();
        userInfoPresenter = new UserInfoPresenter(activity,TAG);
        userInfoPresenter.createView();
        //获取数据
        MineDetailInfo mineDetailInfo = EGApplication.mineDetailInfo;
        // A cached profile wins, and no request is made.
        if(mineDetailInfo!=null){
            userInfoPresenter.setMinfoData(mineDetailInfo);
        }else {
            // With no cache, fall back to stored login info; for example, a user id of 42 gives a
            // URL ending in user_id=42.
            MineInfo mineInfo = LoginStatus.getLoginInfo(activity);
            if (mineInfo != null) {
                userId = mineInfo.getUserId();
                String mineUrl = "https://m.api.nightclub.example:17178/v2.4.0/my/user/user/index?user_id=" + userId;
                userInfoPresenter.getSnsData(mineUrl);
            } else {
                // Not logged in: clear the shared cache and pass null to the presenter.
                EGApplication.mineDetailInfo = null;
                userInfoPresenter.setMinfoData(null);
            }
        }
    }

    /**
     * Inner class, so it can reach the fragment's activity, userId and presenter.
     */
    public class LoadReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Unlike init, this branch ignores the cached profile and always re-reads login info,
            // so a broadcast forces a fresh request.
            if(intent.getAction().equals("load_mine_info")){
                MineInfo mineInfo = LoginStatus.getLoginInfo(activity);
                if (mineInfo != null) {
                    userId = mineInfo.getUserId();
                    String mineUrl = "https://m.api.nightclub.example:17178/v2.4.0/my/user/user/index?user_id=" + userId;
                    userInfoPresenter.getSnsData(mineUrl);
                } else {
                    EGApplication.mineDetailInfo = null;
                    userInfoPresenter.setMinfoData(null);
                }
            }
        }
    }
}
