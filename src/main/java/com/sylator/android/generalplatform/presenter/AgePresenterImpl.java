/*
 * Presents the age screen and sends its form to the server. createView builds an AgeView bound to
 * this presenter. postAgeData posts the given params through the HTTP helper made in the
 * constructor and parses the reply as a ResultMessage. Status 0 tells the view the age was set,
 * any other status shows the server message, and a transport error shows its own text. createView
 * must run before a reply arrives, since every callback calls ageView.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.view.AgeView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;

import java.util.Map;

public class AgePresenterImpl implements IAgePresenter {

    private AgeView ageView;
    private Context mContext;
    private EGHttp mEGHttp;

    public AgePresenterImpl(Context mContext, String tag) {
        this.mContext = mContext;
        // One helper is built per presenter with the caller's tag, and every request from this
        // presenter goes through it.
        this.mEGHttp = new EGHttpImpl(mContext, tag);
    }

    @Override
    public void createView() {
        ageView = new AgeView(mContext, this);
        ageView.onCreate();
    }

    @Override
    public void postAgeData(final String url, Map<String, String> params) {
        mEGHttp.post(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(String result) {
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                // Gson gives null for an empty body, and such a reply is dropped without touching
                // the view.
                if (rm == null) {
                    return;
                }
                String message = rm.getM();
                switch (rm.getS()) {
                    case 0:
                        EGLoger.i("aaa", url);
                        EGLoger.i("aaa", result);
                        ageView.setAgeSuccess();
                        break;
                    default:
                        ageView.showMessage(message);
                        break;
                }

            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                ageView.showMessage(msg);
            }
        });
    }
}
