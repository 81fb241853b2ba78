/*
 * Checks a consumption code entered on ConsumeCodeActivity. checkCode posts the code to
 * URLs.STAFF_ORDER_CONSUME. On any reply that reaches onSuccess, _backMsg toasts the reply's "m"
 * text, opens StaffOrderActivity and finishes the current activity. createView builds the
 * ConsumeCodeView tied to this presenter.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Intent;
import android.widget.Toast;

import com.sylator.android.businessplatform.activity.StaffOrderActivity;
import com.sylator.android.common.URLs;
import com.sylator.android.generalplatform.activity.ConsumeCodeActivity;
import com.sylator.android.generalplatform.view.ConsumeCodeView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeCodePresenter {

    ConsumeCodeActivity mActivity;
    private ConsumeCodeView mLoadDataView;
    private EGHttpImpl mEGHttp;
    String tag;

    public ConsumeCodePresenter(ConsumeCodeActivity activity, String tag) {
        this.mActivity = activity;
        this.mEGHttp = new EGHttpImpl(activity, tag);
        this.tag = tag;
    }

    public void createView() {
        mLoadDataView = new ConsumeCodeView(mActivity, this);
        mLoadDataView.onCreate();
    }

    public void checkCode(final String code) {
        EGLoger.i(tag, "code : " + code);
        Map<String, String> params = new HashMap<String, String>();
        // The code is sent exactly as given, under the key "code".
        params.put("code", code);
        // A network error shows its message and leaves the user on this screen.
        mEGHttp.post(URLs.STAFF_ORDER_CONSUME, params, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                EGLoger.i(tag, "result : " + result);
                _backMsg(result);
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();

            }
        });
    }


    /**
     * The reply's status field is not read here; the same navigation follows, and only the "m"
     * text differs.
     */
    private void _backMsg(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // optString yields an empty string when "m" is absent, so the toast can be blank.
            String errorMsg = jo.optString("m");
            Toast.makeText(mActivity, errorMsg, Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setClass(mActivity, StaffOrderActivity.class);
            // The list screen is opened before this one finishes, so the user lands on
            // StaffOrderActivity rather than on the screen below.
            mActivity.showActivity(mActivity, intent);
            mActivity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
