/*
 * Shows the current version's notes and, if the server reports a newer release, that release's
 * notes and upgrade URL in a VersionUserView. createView builds the view and at once sends the
 * version request. _getInfoResult parses a successful response, while a failed request leaves the
 * view as it was created.
 */
package com.sylator.android.generalplatform.presenter;

import com.sylator.android.base.EGApplication;
import com.sylator.android.common.URLs;
import com.sylator.android.generalplatform.activity.VersionUserActivity;
import com.sylator.android.generalplatform.view.VersionUserView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUserPresenter {
    VersionUserActivity mActivity;
    private EGHttpImpl mEGHttp;
    String tag;
    private VersionUserView mLoadDataView;

    public VersionUserPresenter(VersionUserActivity mActivity, String tag) {
        this.mActivity = mActivity;
        mEGHttp = new EGHttpImpl(mActivity, tag);
        this.tag = tag;
    }

    public void createView() {
        mLoadDataView = new VersionUserView(mActivity, this);
        mLoadDataView.onCreate();

        String url = URLs.GET_VERSION;
        // Appends type=2 and the local version name as the query, e.g. version 1.4.0 gives
        // GET_VERSION + "?type=2&version=1.4.0".
        url += "?type=2&version=" + EGApplication.getAppVersionName();
        EGLoger.i("aaa", "url : " + url);
        EGLoger.i("aaa", "url : " + url);
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {
                EGLoger.i("aaa", "result : " + result);
                EGLoger.i("aaa", "result : " + result);
                _getInfoResult(result);

            }

            @Override
            public void onUpdateSuccess(String result) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    protected void _getInfoResult(String result) {
        try {
            // "d" and its "current" object are required. If either is missing, or one of their
            // string fields is absent, the JSONException is caught and the view is not updated
            // further.
            JSONObject dataObj = new JSONObject(result).getJSONObject("d");
            JSONObject dataNowObj = dataObj.getJSONObject("current");
            // The version is shown with a "V" prefix, so "2.0" displays as "V2.0".
            String title = "V" + dataNowObj.getString("version");
            String description = dataNowObj.getString("description");

            mLoadDataView.setNowVersion(title, description);

            // optJSONObject returns null instead of throwing, so a missing "newest" leaves
            // setVisible(true) uncalled.
            JSONObject dataNewObj = dataObj.optJSONObject("newest");
            if (dataNewObj != null) {
                // A missing field here throws after the current version is already shown, so the
                // view ends up with the current version only.
                title = "V" + dataNewObj.getString("version");
                description = dataNewObj.getString("description");
                String url = dataNewObj.getString("upgrade_url");

                mLoadDataView.setNewVersion(title, description);
                mLoadDataView.setUpdateUrl(url);
                mLoadDataView.setVisible(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
