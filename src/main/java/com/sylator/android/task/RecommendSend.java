/*
 * Sends a recommendation request to params[0] and reduces the JSON reply to one integer. A nonzero
 * result.errNo is returned as it is; otherwise data.status is returned. The value -1 is returned
 * when the reply is empty or cannot be parsed.
 */
package com.sylator.android.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.sylator.android.util.NetTool;

import org.json.JSONObject;

/**
 * 推荐异步任务
 */
public class RecommendSend extends AsyncTask<String, Void, Integer> {

    /**
     * 执行开始
     */
    @Override
    protected Integer doInBackground(String... params) {

        // Stays -1 unless a value is read from the reply.
        int flat = -1;

        String result = NetTool.sendTxtWithSessionId(params[0]);

        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                int errNo = jsonObj.getJSONObject("result").getInt("errNo");
                if (errNo != 0) {//返回码为0才表示是正确的
                    flat = errNo;
                } else {
                    //{"data":{"status":0},"result":{"errNo":0}}//errorNo为0表示正确
                    JSONObject data = jsonObj.getJSONObject("data");
                    // If errNo is 0 but "data" or "status" is missing, the exception leaves flat
                    // at -1.
                    flat = data.getInt("status");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flat;

    }
}
