/*
 * Sends one private message built from plain fields and translates the server reply for the
 * caller. A ResultMessage status of 0 goes to listener.onSuccess with the raw reply, and anything
 * else goes to listener.onError. The EGHttpImpl is created on first use and kept per instance;
 * cancelPostPrivateMessage cancels requests under TAG and drops it, so the next post builds a
 * fresh one.
 */
package com.sylator.android.msgplatform.mode.chat;

import android.content.Context;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.HashMap;

public class PrivateMessage {
    public static final String TAG = "private_message";
    public int send_id;//userId of sender
    public int recv_id;

    public String msg;
    /**
     * Sent unchanged, unlike ChatMessage, which subtracts 105000 from its MsgType value before
     * sending.
     */
    public int type;
    public String show_pic;
    EGHttpImpl mEGHttp;

    public void postPrivateMessage(Context context, final OnRequestListener listener) {
        if (mEGHttp == null) {
            mEGHttp = new EGHttpImpl(context, TAG);
        }
        mEGHttp.setShowProgressDialog(false);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("send_id", send_id + "");
        params.put("recv_id", recv_id + "");
        params.put("msg", msg);
        params.put("type", type + "");
        params.put("show_pic", show_pic);

        mEGHttp.post("https://m.api.chatapp.example:17178/v2.4.0/chat/chat/send", 
        params, new OnRequestListener() {
            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onSuccess(String result) {
                EGLoger.i(TAG, result);
                Gson gson = new Gson();
                ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    switch (rm.getS()) {
                        case 0:
                            listener.onSuccess(result);
                            return;
                        default:
                            break;
                    }
                }
                // A non-zero status reports the server's m text; if the reply did not map to a
                // ResultMessage at all, the raw reply text is passed instead.
                listener.onError(rm != null ? rm.getM() : result);
            }

            @Override
            public void onError(String msg) {
                EGLoger.i(TAG, "onError:" + msg);
                listener.onError(msg);
            }
        });
    }

    public void cancelPostPrivateMessage() {
        if (mEGHttp != null) mEGHttp.cancelByTag(TAG);
        mEGHttp = null;
    }
}
