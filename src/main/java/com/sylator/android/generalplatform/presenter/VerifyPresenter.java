/*
 * Requests a verification code for a phone number by posting type, mobile, timestamp and an MD5
 * signature to URLs.GET_VERIFY through the HTTP helper passed in. It forces that helper's progress
 * dialog on, and the caller's listener receives the result.
 */
package com.sylator.android.generalplatform.presenter;

import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.msgplatform.presenter.MsgEntity;
import com.sylator.android.utils.EGEncrypt;

import java.util.HashMap;
import java.util.Map;

public class VerifyPresenter implements IVerifyPresenter {
    private  EGHttpImpl mEGHttp;

    public VerifyPresenter(EGActivity mActivity, String tag,EGHttpImpl mEGHttp) {
        this.mEGHttp = mEGHttp;

    }

    @Override
    public void getVerfyData(int type, String phone, OnRequestListener requestListener) {


        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type+"");
        params.put("mobile", phone);

        // The timestamp is in seconds. The signed string lists the keys alphabetically, followed
        // by a fixed suffix, so its values must stay identical to the params sent.
        long time = MsgEntity.getSystemTimeStamp() / 1000;
        // 签名串: 参数按字母顺序拼接后加盐
        String keysString = "mobile=" + phone + "&timestamp=" + time + "&type=" + type
                + "SIGN_SALT_PLACEHOLDER";

        params.put("timestamp", time + "");
        params.put("sign", EGEncrypt.MD5(keysString));
        mEGHttp.setShowProgressDialog(true);
        mEGHttp.startProgressDialog();
        mEGHttp.post(URLs.GET_VERIFY, params, requestListener);



    }

}
