/*
 * Maps app and user lifecycle actions to work: app_start and user_login start EGService, app_close
 * and user_logout stop it, and app_close also starts EGOfflineService. Every broadcast first
 * pushes the device token and builds the system-message URL, whatever the action. Message counts
 * come from _loadMessageNumber, which stores query params in a field that _loadTabMsg reads. Every
 * tab request that succeeds ends in tabVerify, which broadcasts update_tab whether the check
 * succeeds, fails or is cancelled. The Context from the latest onReceive is kept in a field for
 * all helpers.
 */
package com.sylator.android.msgplatform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sylator.android.common.URLs;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.presenter.SharePresenter;
import com.sylator.android.msgplatform.mode.PushDeviceTokenBean;
import com.sylator.android.msgplatform.mode.SystemMessageData;
import com.sylator.android.msgplatform.mode.chat.ChatMessage;
import com.sylator.android.msgplatform.presenter.BgMsgPresenter;
import com.sylator.android.msgplatform.presenter.MsgNewInfoCheck;
import com.sylator.android.msgplatform.presenter.PushSwitchPresenter;
import com.sylator.android.msgplatform.service.EGNotifycation;
import com.sylator.android.msgplatform.service.EGOfflineService;
import com.sylator.android.msgplatform.service.EGService;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.CityInfoHelper;
import com.sylator.android.utils.EGEncrypt;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.brivarex.util.PhoneUniqueCode;

public class GlobalReceiver extends BroadcastReceiver {
    private final String TAG = "GlobalReceiver";
    private Context context = null;
    /**
     * Written by _loadMessageNumber and read by _loadTabMsg, so the tab requests depend on it
     * having run first.
     */
    private String params = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        _broadcastManage(intent);
    }

    /**
     * Actions that match no branch get only the token push.
     */
    private void _broadcastManage(Intent data) {
        String flag = data.getAction();
        EGLoger.i(TAG, "flag = " + flag);
        new PushDeviceTokenBean().pushDeviceTokenNet();

        // Built for every action but used only by app_start and user_imlogin.
        final String url = URLs.GET_ONLINE_PULL_SYSTEM_MSG + PhoneUniqueCode.getSysMsgParams(context);
        if (flag.equals("app_start")) {
            //启动加载系统公告数据
            SystemMessageData.getMsgForNet(url, null);

            // The offline service is stopped before the online one starts.
            _stopOfflineService(); // stop offline service
            _loadLocalData();
            _startEGService(); // start EG service
            PhoneUniqueCode.getSysMsgParams(context);
            ChatMessage.getPrivateMessage(URLs.GET_ONLINE_PRIVATE_CHAT_NEW);
        } else if (flag.equals("app_close")) {
            _stopEGService();
            _startOfflineService();

        } else if (flag.equals("user_login")) {
            _loadMessageNumber();

            _startEGService(); // start EG service
            _loadPushSwitch();
            //登陆之后直接获取数据
            ChatMessage.getPrivateMessage(URLs.GET_ONLINE_PRIVATE_CHAT_NEW);
        } else if (flag.equals("user_logout")) {
            _stopEGService();
        } else if (flag.equals("user_imlogin")) {
            //加载公告信息
            SystemMessageData.getMsgForNet(url, null);
            _loadMessageNumber();
        }
    }

    private void _startEGService() {
        // Starts nothing unless a full or light login exists; the extra type=0 goes to the
        // service.
        if (LoginStatus.isLogin(context) || LoginStatus.isLightLogin(context)) {
            Intent intent = new Intent(context, EGService.class);
            intent.putExtra("type", 0);
            context.startService(intent);
        }
    }

    private void _stopEGService() {
        Intent intent = new Intent(context, EGService.class);
        context.stopService(intent);
        // Stopping also broadcasts update_tab.
        sendUpdateTabBroadcast();
    }

    private void _startOfflineService() {
        Log.d(TAG, "_startOfflineService");
        Intent intent = new Intent(context, EGOfflineService.class);
        context.startService(intent);
    }

    private void _stopOfflineService() {
        Log.d(TAG, "_stopOfflineService");
        Intent intent = new Intent(context, EGOfflineService.class);
        context.stopService(intent);
    }

    private void _loadLocalData() {
        EGNotifycation.clearNotification();
        _loadShareTemplet();
        _loadPushSwitch();
        _loadCityInfo();
    }

    private void _loadShareTemplet() {
        SharePresenter sharePresenter = new SharePresenter(context, TAG);
        sharePresenter.getShareTemplet();
    }

    private void _loadPushSwitch() {
        PushSwitchPresenter pushPresenter = new PushSwitchPresenter(context, TAG);
        pushPresenter.loadSwitch();
    }

    private void _loadCityInfo() {
        CityInfoHelper.readCityInfo(context);
    }

    private void _loadMessageNumber() {
        // Stays -1 when no one is logged in or no login info is stored. For user 42, params
        // becomes "?encrypt_code=" plus the MD5 of the salt string followed by "42", then
        // "&user_id=42".
        int user_id = -1;
        if (LoginStatus.isLogin(context) || LoginStatus.isLightLogin(context)) {
            MineInfo mi = LoginStatus.getLoginInfo(context);
            if (mi != null) {
                user_id = mi.getUserId();
            }
        }
        params = "?encrypt_code=" + EGEncrypt.MD5("YOUR_ENCRYPT_SALT" + user_id) + "&user_id=" + user_id;

        final BgMsgPresenter presenter = new BgMsgPresenter(context, TAG);

        presenter.loadMsgNum(URLs.GET_ONLINE_MSG_NUM + params, new AsyncPresenter() {

            @Override
            public void onCancelled() {
                EGLoger.i(TAG, "cancel ");
            }

            // _loadTabMsg always returns 0, so for any msg other than "No msg new" the tab
            // requests go out twice and tabVerify runs only from their callbacks.
            @Override
            public void onSuccess(String msg) {
                _loadTabMsg(presenter);
                if (msg.equals("No msg new")) {
                    tabVerify();
                } else {
                    if (_loadTabMsg(presenter) != 0) {// 判断Tab请求网络情况，若请求失败及更新Tab
                        tabVerify();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                EGLoger.i(TAG, msg);
            }
        });
        // Also fired right away, so the tab requests do not wait for the count result.
        _loadTabMsg(presenter);
    }

    /**
     * Fires two async tab requests using the params field; each success runs tabVerify. Returns 0
     * no matter how the requests end.
     */
    private int _loadTabMsg(BgMsgPresenter presenter) {
        Log.d("tag", "拉取在线消息");
        presenter.loadShowTabMsg(URLs.GET_ONLINE_SHOW_TAB_NEW + params, new AsyncPresenter() {

            @Override
            public void onCancelled() {
                EGLoger.i(TAG, "cancel ");
            }

            @Override
            public void onSuccess(String msg) {
                tabVerify();    //用户状态验证
            }

            @Override
            public void onError(String msg) {
                EGLoger.i(TAG, msg);
            }
        });

        Log.d("global", "tag num");
        presenter.loadMsgTabMsg(URLs.GET_ONLINE_MSG_TAB_NEW + params, new AsyncPresenter() {

            @Override
            public void onCancelled() {
                EGLoger.i(TAG, "cancel ");
            }

            @Override
            public void onSuccess(String msg) {
                tabVerify();    //用户状态验证
            }

            @Override
            public void onError(String msg) {
                EGLoger.i(TAG, msg);
            }
        });
        return 0;
    }

    //发送广播更新消息到首页
    private void sendUpdateTabBroadcast() {
        BroadcastHelper.sendBroadcast(context, "update_tab");
    }

    //用户状态验证
    private void tabVerify() {
        // Every outcome (cancel, success or error) sends update_tab, so the home tab refreshes
        // even when the check fails.
        MsgNewInfoCheck.checkMsgNewInfo(context, new AsyncPresenter() {

            @Override
            public void onCancelled() {
                sendUpdateTabBroadcast();
            }

            @Override
            public void onSuccess(String msg) {
                sendUpdateTabBroadcast();

            }

            @Override
            public void onError(String msg) {
                sendUpdateTabBroadcast();
            }
        });
    }

}
