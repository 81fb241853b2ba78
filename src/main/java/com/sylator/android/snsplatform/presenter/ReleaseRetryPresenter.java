/*
 * Retries a failed show upload from data saved under the current user's id, and clears that data
 * afterwards. retry reads the saved map into the static fields, broadcasts "release_start" and
 * posts to SHOW_RELEASE; the outcome goes out as a "release_success" or "release_failed" broadcast
 * from the callbacks and _resultDataParse. clear resets the static fields. If
 * Constants.FAILE_RETRY is set, clear deletes the saved file and map; otherwise it deletes the
 * image last given to showImg. The static fields are shared by every instance.
 */
package com.sylator.android.snsplatform.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sylator.android.common.Constants;
import com.sylator.android.common.URLs;
import com.sylator.android.common.mode.ResultMessage;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.generalplatform.mode.MineInfo;
import com.sylator.android.http.EGHttpImpl;
import com.sylator.android.utils.BroadcastHelper;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.LoginStatus;
import com.sylator.android.utils.PhotoUtils;
import com.sylator.android.utils.SaveUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReleaseRetryPresenter {

    /**
     * Static, so it is shared across instances: retry fills it from the saved map and clear sets
     * it back to null.
     */
    public static Map<String, String> params;
    public static String path = "";
    private Context context;
    public static String formName;
    private String imgPath;
    private String tag;

    public ReleaseRetryPresenter(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /**
     * 描述：清除发秀和秀到栏目重试时本地保存的数据和图片
     */
    public void clear() {
        path = "";
        params = null;

        // With the flag set, the data to drop is the per-user saved map and the file it names;
        // without it, only the image from showImg is removed.
        if(Constants.FAILE_RETRY) {
            // The key is the user id as a string, so with no login info it becomes "0".
            HashMap<String, Object> map = SaveUtil.readHashMap(context, "" + getUserId());
            if (map != null) {
                String _path = (String) map.get("path");
                if(!TextUtils.isEmpty(_path)) {
                    PhotoUtils.deleteFile(_path);
                }
            }
            SaveUtil.removeShowHashMap(context, "" + getUserId());
        } else {
            // Uses the path last passed to showImg.
            File imgFile= new File(imgPath);
            if(imgFile.exists())
                imgFile.delete();
        }
    }

    /**
     * 发布时上传失败重试
     * @param mEGHttp
     */
    public void retry(EGHttpImpl mEGHttp) {
        // The saved map is expected to hold "path", "formName" and "params" under the user-id key.
        HashMap<String, Object> map = SaveUtil.readHashMap(context, "" + getUserId());
        path = (String) map.get("path");
        formName = (String) map.get("formName");
        params = (Map<String, String>) map.get("params");

        // Listeners learn the upload started before the request goes out; cancel and error both
        // answer with "release_failed".
        BroadcastHelper.sendBroadcast(context, "release_start");
        mEGHttp.post(URLs.SHOW_RELEASE, path, formName, params, new AsyncPresenter() {
            @Override
            public void onCancelled() {
                BroadcastHelper.sendBroadcast(context, "release_failed");
            }

            @Override
            public void onSuccess(String result) {
                // A null result sends no broadcast at all, so listeners see only the earlier
                // "release_start".
                if (result != null) {
                    EGLoger.i(tag, "release retry success result : " + result);
                    _resultDataParse(result);
                }
            }

            @Override
            public void onError(String result) {
                BroadcastHelper.sendBroadcast(context, "release_failed");
            }
        });
    }

    /**
     * 发布和秀到栏目上传后返回数据处理
     * @param result
     */
    private void _resultDataParse(String result) {
        Gson gson = new Gson();
        ResultMessage reMessage;
        try {
            // A body that is not valid JSON reports failure and stops before any status check.
            reMessage = gson.fromJson(new String(result), ResultMessage.class);
        } catch (JsonParseException e) {
            BroadcastHelper.sendBroadcast(context, "release_failed");
            return;
        }
        if (reMessage != null) {
            String m = reMessage.getM();
            int s = reMessage.getS();
            // s is the server status: 0 is success; 1001 and every other code report failure, and
            // only the default branch also logs the message m.
            switch (s) {
                // 成功返回0
                case 0:
                    // Success re-parses the raw body to read d.show_id. Only when that works is
                    // FAILE_RETRY set and success broadcast; a missing show_id is just logged and
                    // no broadcast is sent.
                    try {
                        JSONObject o = new JSONObject(result);
                        String show_id = o.getJSONObject("d").getString("show_id");
                        EGLoger.i(tag, "show_id : " + show_id);
                        // Setting the flag makes the next clear take the saved-map branch.
                        Constants.FAILE_RETRY = true;
                        BroadcastHelper.sendBroadcast(context, "release_success");
                    } catch (Exception e) {
                        EGLoger.i(tag, "error : " + e.toString());
                    }
                    break;
                case 1001:
                    BroadcastHelper.sendBroadcast(context, "release_failed");
                    break;
                default:
                    BroadcastHelper.sendBroadcast(context, "release_failed");
                    EGLoger.i(tag, "error : " + m);
                    break;
            }
        }
    }

    /**
     * 获取当前登录用户的userid
     */
    public int getUserId() {
        MineInfo userInfo = LoginStatus.getLoginInfo(context);
        // Returns 0 when no one is logged in, and callers build the storage key from this value.
        return userInfo == null ? 0 : userInfo.getUserId();
    }

    /**
     * Kept only for clear's non-retry branch.
     */
    public void showImg(String imgPath) {
        this.imgPath = imgPath;
    }
}
