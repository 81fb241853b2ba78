/*
 * Presenter for the share screen. createView builds the ShareView, and postShowData posts
 * caller-supplied parameters to a caller-supplied URL, then reports success or the server message
 * to the view. createView must run first, because the callbacks use shareView.
 */
package com.sylator.android.activityplatform.presenter;

import android.content.Context;

import com.sylator.android.activityplatform.view.ShareView;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.Map;

public class SharePresenterImpl implements ISharePresenter {

    private ShareView shareView;
    private EGHttp mEGHttp;
    private Context mContext;

    public SharePresenterImpl(Context mContext, String requestTag) {
        this.mContext = mContext;
        mEGHttp = new EGHttpImpl(mContext, requestTag);
    }

    @Override
    public void createView() {
        shareView = new ShareView(mContext, this);
        shareView.onCreate();
    }

    @Override
    public void postShowData(final String url , Map<String, String> params) {
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                // Status s == 0 calls shareSuccess, and any other status shows message m. A null
                // parse result does nothing.
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm != null) {
                    String message = rm.getM();
                    int errno = rm.getS();
                    switch (errno) {
                        case 0:
                            EGLoger.i("aaa", url);
                            EGLoger.i("aaa", result);
                           shareView.shareSuccess();
                            break;
                        default:
                            shareView.showMessage(message);
                            break;
                    }
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onUpdateSuccess(String data) {

            }
        });
    }
}
