/*
 * Drives the settings screen: it fetches the profile info, posts the receive-message setting, and
 * routes activity results for avatar editing back to its view. Both network calls parse the reply
 * into a status message and show either the parsed data or the server's text. createView must run
 * first, because every callback and result branch calls the view it creates. Avatar changes arrive
 * through OnActivityResult under one of four request codes.
 */
package com.sylator.android.paopao.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.sylator.android.activityplatform.mode.ImageData;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.http.OnRequestListener;
import com.sylator.android.paopao.bean.PPData;
import com.sylator.android.paopao.view.PPsettingsView;
import com.sylator.android.utils.EGLoger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PPsettingsPresenter implements IPPsettingPresenter {
    protected EGActivity mActivity;
    private PPsettingsView mLoadDataView;
    private EGHttpImpl mEGHttp;

    public PPsettingsPresenter(EGActivity mContext, String tag) {
        mActivity = mContext;
        mEGHttp = new EGHttpImpl(mContext, tag);
    }

    @Override
    public void createView() {
        mLoadDataView = new PPsettingsView(mActivity, this);
        mLoadDataView.onCreate();
    }

    @Override
    public void setRecvMsg(final String url, Map<String, String> params) {
        // Both status branches show the server message; status 0 differs only by logging the URL
        // and body, so the user sees the server's confirmation or refusal.
        mEGHttp.post(url, params, new OnRequestListener() {

            @Override
            public void onSuccess(String dataResult) {
                // If Gson yields null for the body, nothing is shown.
                ResultMessage rm = new Gson().fromJson(new String(dataResult), ResultMessage.class);
                if (rm != null) {
                    String strMessage = rm.getM();
                    // 返回状态状态码
                    int statusCode = rm.getS();
                    switch (statusCode) {
                        case 0:
                            EGLoger.i("aaa", url);
                            EGLoger.i("aaa", dataResult);
                            mLoadDataView.showMessage(strMessage);
                            break;
                        default:
                            mLoadDataView.showMessage(strMessage);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String dataResult) {

            }

            @Override
            public void onError(String msg) {
                mLoadDataView.showMessage(msg);
            }
        });
    }

    @Override
    public void getPPinfo(final String url) {
        // GET request: on status 0 the "d" object becomes a PPData that fills the settings views;
        // otherwise the server message is shown.
        mEGHttp.get(url, false, new OnRequestListener() {

            @Override
            public void onSuccess(String dataResult) {
                ResultMessage rm = new Gson().fromJson(new String(dataResult), ResultMessage.class);
                if (rm != null) {
                    String strMessage = rm.getM();
                    // 返回状态状态码
                    int statusCode = rm.getS();
                    switch (statusCode) {
                        case 0:
                            EGLoger.i("aaa", url);
                            EGLoger.i("aaa", dataResult);
                            PPData ppinfo = parsePPJson(dataResult);
                            mLoadDataView.showViews(ppinfo);
                            break;
                        default:
                            mLoadDataView.showMessage(strMessage);
                            break;
                    }
                }
            }

            @Override
            public void onUpdateSuccess(String dataResult) {

            }

            @Override
            public void onError(String msg) {
                mLoadDataView.showMessage(msg);
            }
        });
    }

    /**
     * Starts from an empty PPData, so a missing "d" object or invalid JSON returns that empty
     * value instead of throwing the JSONException.
     */
    private PPData parsePPJson(String dataResult) {
        PPData ppInfo = new PPData();
        try {
            JSONObject json = new JSONObject(dataResult);
            JSONObject item = json.getJSONObject("d");

            // The TypeToken resolves to the plain PPData class, so this is equivalent to passing
            // PPData.class.
            Type mineType = new TypeToken<PPData>() {}.getType();
            Gson gson = new Gson();
            ppInfo = gson.fromJson(item.toString(), mineType);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return ppInfo;
    }

    public void OnActivityResult(int requestCode, int resultCode ,Intent data){
        // Results other than RESULT_OK, such as a cancelled picker, are ignored for every request
        // code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 0:
                    // Code 0 hands the raw result intent to the view for the avatar edit flow.
                    mLoadDataView.editUserHead(requestCode, data);
                    break;
                case 1:
                    if(data != null){
                        // Codes 1 and 3 both carry the uploaded avatar URL in the head_img_url
                        // extra; a null intent is skipped.
                        String imgUrl = data.getStringExtra("head_img_url");
                        mLoadDataView.setAvatarImg(imgUrl);
                    }
                    break;
                case 2:
                    // Image picked from the album; needs external storage
                    if (!Environment.getExternalStorageState()
                            .equals(Environment.MEDIA_MOUNTED)) {
                        // Without mounted external storage, a short toast is shown and the
                        // selection is dropped.
                        Toast.makeText(mActivity, "SD不可用",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            ArrayList<ImageData> imageDataList = (ArrayList<ImageData>) bundle
                                    .getSerializable("selectedList");// 接收传递过来的列表信息
                            // Only the first entry of selectedList is used; the view receives its
                            // stored location for editing.
                            ImageData imageData = imageDataList.get(0);
                            String imageUrl = imageData.getUrl();// 获取图片的url(存放位置)
                            mLoadDataView.editUserHeadAlbum(imageUrl);
                        }
                    }
                    break;
                case 3:
                    if(data != null){
                        String imgUrl = data.getStringExtra("head_img_url");
                        mLoadDataView.setAvatarImg(imgUrl);
                    }
                    break;
            }
        }
    }
}
