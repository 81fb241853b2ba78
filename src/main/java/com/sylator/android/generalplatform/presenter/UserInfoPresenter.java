/*
 * Fetches the user's level and basic profile from a URL, shows it in a UserInfoView and caches it
 * in EGApplication.mineDetailInfo for other screens. The constructor builds an HTTP helper with
 * its progress dialog turned off, createView builds the view, and getSnsData sends the request
 * whose callbacks drive that view. createView must run before getSnsData, setMinfoData or
 * setViews, because each of them calls through mLoadDataView, which is only assigned there.
 */
package com.sylator.android.generalplatform.presenter;

import android.content.Context;

import com.sylator.android.base.EGActivity;
import com.sylator.android.base.EGApplication;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.generalplatform.mode.MineDetailInfo;
import com.sylator.android.generalplatform.view.UserInfoView;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:获取我的级别和基本信息.
 */
public class UserInfoPresenter implements IGeneralPresenter {

    private final Context context;
    private final EGHttpImpl mEGHttp;
    private final EGActivity mActivity;
    private UserInfoView mLoadDataView;

    public UserInfoPresenter(Context mContext,String tag) {
        this.context = mContext;
        // The context passed in must be an EGActivity, or this cast throws ClassCastException.
        mActivity = (EGActivity) context;
        mEGHttp = new EGHttpImpl(mContext, tag);
        mEGHttp.setShowProgressDialog(false);
    }


    @Override
    public void createView() {
        mLoadDataView = new UserInfoView(mActivity, this);
        mLoadDataView.onCreate();
    }

    @Override
    public void getSnsData(String url) {
        mEGHttp.get(url, false, new OnRequestListener() {


            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                ResultMessage rm = gson.fromJson(new String(result), ResultMessage.class);
                // A response that parses to null is dropped, with no view update and no change to
                // the cached info.
                if (rm != null) {
                    String message = rm.getM();
                    switch (rm.getS()) {
                    // Status 0 means success; the same raw response is then parsed a second time
                    // to read its "d" object.
                    case 0:
                        EGLoger.i("aaa", url);
                        EGLoger.i("aaa", result);
                        MineDetailInfo mineDetailInfo = parseMineInfoJson(result);
                        EGApplication.mineDetailInfo = mineDetailInfo;
                        mLoadDataView.showViews(mineDetailInfo);

                        break;

                    default:
                        // A non-zero status clears the cached info so stale data is not reused,
                        // then shows the server's message.
                        EGApplication.mineDetailInfo = null;
                        mLoadDataView.showMessage(message);
                        break;
                    }

                }

            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                // A transport error clears the cache in the same way as a failed status.
                EGApplication.mineDetailInfo = null;
                mLoadDataView.showMessage(msg);
            }
        });

    }

    /**
     * @Description: 解析级别和基本信息
     */
    private MineDetailInfo parseMineInfoJson(String json) {
        MineDetailInfo mineInfo = new MineDetailInfo();
        // If "d" is missing or is not an object, the JSONException is caught and the empty
        // MineDetailInfo created above is returned instead of null.
        try {
            JSONObject objs = new JSONObject(json);
            JSONObject data = objs.getJSONObject("d");
            Type type = new TypeToken<MineDetailInfo>() {
            }.getType();
            Gson gson = new Gson();
            mineInfo = gson.fromJson(data.toString(), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mineInfo;
    }

    public void setMinfoData(MineDetailInfo mineDetailInfo) {
        mLoadDataView.showViews(mineDetailInfo);

    }

    public void setViews() {
        // Passing null makes the view render without data.
        mLoadDataView.showViews(null);

    }

}
