/*
 * Drives the complete-profile screen through two chained posts. modifyinfo uploads the avatar
 * file. On status 0 it calls postInfoData, which posts the signature and age read from the view.
 * When that request succeeds, _saveInfo writes the age into the stored login info, saves it and
 * broadcasts "load_mine_info". Failures at each step are shown on the CompleteUserInfoView made by
 * createView, which must run first because every callback uses it.
 */
package com.sylator.android.generalplatform.presenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.sylator.android.R;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.generalplatform.view.CompleteUserInfoView;
import com.sylator.android.http.EGHttp;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.NumberUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ComleteUserInfoPresenter implements IGeneralPresenter {

    private CompleteUserInfoView mLoadDataView;
    protected EGActivity mActivity;
    private EGHttp mEGHttp;
    private String tag;

    public ComleteUserInfoPresenter(EGActivity activity, String tag) {
        this.mActivity = activity;
        // The tag is kept as well as passed to the helper, because postInfoData uses it for its
        // debug log.
        this.mEGHttp = new EGHttpImpl(activity, tag);
        this.tag = tag;
    }

    @Override
    public void createView() {
        mLoadDataView = new CompleteUserInfoView(mActivity, this);
        mLoadDataView.onCreate();
    }

    /**
     * activity传路径给mLoadDataView
     *
     * @param imagePath
     */
    public void passImagePath(String imagePath) {
        // The view's public filePath field is cleared directly, then the new path is handed over
        // through the view's setter.
        mLoadDataView.filePath = null;
        mLoadDataView.setmFilePath(imagePath);
    }

    @Override
    public void getSnsData(final String url) {
        // No request is sent here; the URL is only logged.
        EGLoger.i(url, url);
    }

    /**
     * 保存头像照片到服务器
     *
     * @param filePath 头像照片路径
     */
    public void modifyinfo(String filePath) {
        String url = "https://m.api.example:17178/v2.4.0/my/user/user/modifyinfo";
        EGLoger.i(url, url);
        Map<String, String> params = new HashMap<String, String>();
        // The params map stays empty, so this upload carries only the file, under the form name
        // "user_avatar_img".
        mEGHttp.post(url, filePath, "user_avatar_img", params, new AsyncPresenter() {

            @Override
            public void onCancelled() {
            }

            @Override
            public void onSuccess(String result) {
                EGLoger.i(url, result);
                ResultMessage rm = new Gson().fromJson(new String(result), ResultMessage.class);
                if (rm == null) {
                    return;
                }
                String message = rm.getM();
                int errNo = rm.getS();
                // Only 0 goes on to postInfoData. Any other value shows the server message.
                switch (errNo) {
                    case 0:
                        // The toast appears as soon as the avatar is accepted, before the text
                        // fields have been posted.
                        Toast.makeText(mActivity, "资料已保存", Toast.LENGTH_SHORT).show();
                        postInfoData();
                        break;
                    default:
                        mLoadDataView.showMessage(message);
                        break;
                }
            }

            @Override
            public void onError(String error) {
                mLoadDataView.showMessage(error);
            }
        });
    }

    /**
     * 提交数据至服务器
     */
    public void postInfoData() {
        String url = "https://m.api.example:17178/v2.4.0/my/user/user/modifyinfo";
        Map<String, String> params = new HashMap<String, String>();
        String signature = mLoadDataView.getSignup();
        // An empty signature is replaced by the app's default signature string resource before it
        // is sent.
        if (signature.equals("") || signature.equals(null)) {
            signature = mActivity.getString(R.string.txt_signature);
        }
        params.put("signature", signature);

        // A blank age is sent as "18"; for example, an empty age field posts age=18, and _saveInfo
        // applies the same default to the stored info.
        String age = mLoadDataView.getAge().toString();
        if (age.equals("") || age.equals(null)) {
            age = "18";
        }
        params.put("age", age);

        EGLoger.d(tag, "--age--" + mLoadDataView.getAge() + " --signature--" + signature);
        mEGHttp.post(url, params, new OnRequestListener() {

            @Override
            public void onSuccess(String result) {

                // The reply body is not parsed here, so any successful transport response leads
                // straight to the local save.
                _saveInfo();
            }

            @Override
            public void onUpdateSuccess(String result) {

            }

            @Override
            public void onError(String msg) {
                mLoadDataView.showMessage(msg);
            }
        });

    }

    private void _saveInfo() {
        // The age comes from the view again rather than from the posted params; for example, "25"
        // is stored as 25 via NumberUtils.StrToInt, and empty becomes 18.
        MineInfo mineInfo = LoginStatus.getLoginInfo(mActivity);

        String age = mLoadDataView.getAge();
        if (age.isEmpty()) {
            mineInfo.setUserAge(18);
        } else {
            mineInfo.setUserAge(NumberUtils.StrToInt(age));
        }

        // The stored login is marked as not a light login once the profile is complete.
        mineInfo.setLightLogin(false);
        // The page is closed only when the save reports success; a save error stays on the screen
        // with its message.
        LoginStatus.saveMineInfo(mActivity, mineInfo, new AsyncPresenter() {

            @Override
            public void onSuccess(String result) {
                mLoadDataView.finishCurrentPage();
            }

            @Override
            public void onError(String error) {
                mLoadDataView.showMessage(error);
            }

            @Override
            public void onCancelled() {
            }
        });

        // 更新"我的"界面头部信息
        Intent mintent = new Intent();
        // The broadcast is sent right after saveMineInfo is called, not from its callback.
        mintent.setAction("load_mine_info");
        mActivity.sendBroadcast(mintent);
    }

    /**
     * Only RESULT_OK results are handled. Request 0 passes the intent to editUserHead. Request 1
     * reads the "head_img_url" extra into the avatar. Any other code is ignored.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    mLoadDataView.editUserHead(requestCode, data);
                    break;
                case 1:
                    if (data != null) {
                        String imgUrl = data.getStringExtra("head_img_url");
                        mLoadDataView.setAvatarImg(imgUrl);
                    }
                    break;
            }
        }
    }
}
