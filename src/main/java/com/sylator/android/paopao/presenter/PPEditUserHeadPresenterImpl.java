/*
 * Uploads a new avatar image and, on success, writes the returned avatar URL into the stored login
 * info before telling the view. The presenter and its view share one HTTP client, which is handed
 * to the view in createView. Every upload callback dismisses that client's progress dialog before
 * doing anything else. createView must run first, since the result handling and the
 * activity-result routing call into the view it builds.
 */
package com.sylator.android.paopao.presenter;

import android.content.Context;
import android.content.Intent;

import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.paopao.view.PPEditUserHeadView;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PPEditUserHeadPresenterImpl implements IPPEditUserHeadPresenter {
    private Context mContext;
    /**
     * Passed to the view in createView, so the presenter and the view use this one client.
     */
    private EGHttpImpl mEGHttp;
    private PPEditUserHeadView editUserHeadView;

    public PPEditUserHeadPresenterImpl(Context mContext, String tag) {
        this.mContext = mContext;
        mEGHttp = new EGHttpImpl(mContext, tag);
    }

    @Override
    public void createView() {
        editUserHeadView = new PPEditUserHeadView(mContext, mEGHttp, this);
        editUserHeadView.onCreate();
    }

    @Override
    public void postUserHeadData(final String url, String imgPath, String fileField,
                                 Map<String, String> params) {
        mEGHttp.post(url, imgPath, fileField, params, new AsyncPresenter() {

            @Override
            public void onSuccess(String dataResult) {
                EGLoger.i("aaa", url);
                EGLoger.i("aaa", dataResult);
                // The dialog is closed first on every path, including cancel and error, where
                // nothing else happens.
                mEGHttp.stopProgressDialog();
                _resultDataParse(dataResult);
            }

            @Override
            public void onCancelled() {
                mEGHttp.stopProgressDialog();
            }

            @Override
            public void onError(String dataResult) {
                mEGHttp.stopProgressDialog();
            }
        });
    }

    /**
     * A null body shows the view's generic message; otherwise status 0 takes the success path and
     * any other status shows the server text.
     */
    private void _resultDataParse(String dataResult) {
        if (dataResult != null) {
            ResultMessage rm = new Gson().fromJson(new String(dataResult),
                    ResultMessage.class);
            if (rm != null) {
                String str = rm.getM();// 消息体
                int errno = rm.getS();// 返回状态状态码
                switch (errno) {
                    case 0:
                        try {
                            JSONObject obj = new JSONObject(dataResult);
                            // The avatar URL sits under the "d" object. If "d" is missing or the
                            // body isn't valid JSON, the JSONException is only printed and the
                            // login info stays unchanged.
                            JSONObject dataObj = obj.getJSONObject("d");
                            String ppAvatar = dataObj.optString("avatar_url");
                            MineInfo mineInfo = LoginStatus
                                    .getLoginInfo(mContext);
                            // Store the new avatar in the saved login info
                            if (mineInfo != null && ppAvatar != null) {
                                mineInfo.setPpAvatar(ppAvatar);
                                // Saving is asynchronous and its outcome is ignored; the view is
                                // told of success right away.
                                LoginStatus.saveMineInfo(mContext, mineInfo,
                                        new AsyncPresenter() {

                                            @Override
                                            public void onSuccess(
                                                    String dataResult) {

                                            }

                                            @Override
                                            public void onError(String msg) {

                                            }

                                            @Override
                                            public void onCancelled() {

                                            }
                                        });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the try, so success is reported even when the stored avatar
                        // could not be updated.
                        editUserHeadView.editAvatarSuccess();
                        break;

                    default:
                        editUserHeadView.showMessage(str);
                        break;
                }
            }
        } else {
            editUserHeadView.showMsg();
        }
    }

    /**
     * Request code 0 refreshes the view's image whatever the result code is; other codes are
     * ignored.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                editUserHeadView.setImage();
                break;

            default:
                break;
        }
    }

}
