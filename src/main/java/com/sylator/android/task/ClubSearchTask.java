/*
 * Searches clubs by keyword in the background and reports the outcome through a Handler.
 * doInBackground returns -1 for an empty keyword or a failed fetch, and 0 otherwise. getListData
 * builds the search URL and reads the JSON reply. It appends one Club per item of "data" to the
 * list the caller passed in, so that list is filled from the background thread. onPostExecute
 * turns the result into a NODATA or SCUESS message.
 */
package com.sylator.android.task;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.sylator.android.bean.Club;
import com.sylator.android.util.JSONUtils;
import com.sylator.android.util.NetTool;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubSearchTask extends AsyncTask<String, Void, Integer> {

    private final String TAG = ClubSearchTask.class.getSimpleName();
    private List<Club> clubList;

    private Handler mHandler;
    private final static int NODATA = -1;
    private final static int SCUESS = 0;

    public ClubSearchTask(Handler mHandler, List<Club> clubList) {
        this.mHandler = mHandler;
        this.clubList = clubList;
    }

    /**
     * 执行开始
     */
    @Override
    protected Integer doInBackground(String... params) {
        // TextUtils.isEmpty also treats a null keyword as empty.
        if (!TextUtils.isEmpty(params[0])) {
            if (getListData(params[0]) == -1) return -1;//此处不用try-cache,由于getListData中已经try-cache
        } else return -1;
        return 0;
    }

    private int getListData(String keyword) {
        int result = 0;
        // Uri.encode percent-encodes the keyword, so "a b" becomes "a%20b".
        String url = "https://m.api.clubapp.example/v1.0.5/app/searchinfo?keyword=" + Uri.encode(keyword);
        Log.i(TAG, url);
        try {
            String jsonResult = NetTool.readTxtFile(url, "UTF-8", 3000);
            // A null response leaves result at 0, which reports success with no clubs added.
            if (jsonResult != null) {
                JSONArray array = JSONUtils.getJSONArray(jsonResult, "data", null);
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // optString returns an empty string for a missing id. parseInt then
                        // throws, and the catch reports -1, while the clubs added before that item
                        // stay in the list.
                        String id = item.optString("id");
                        String shopName = item.optString("shopName");
                        Club club = new Club();
                        club.setId(Integer.parseInt(id));
                        club.setName(shopName);
                        clubList.add(club);
                    }
                }else{
                    result =  -1;
                }
            }
        } catch (Exception e) {
            result =  -1;
        }
        return result;
    }

    /**
     * 执行结果
     */
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // A negative result sends NODATA, whose value is -1, as msg.what; 0 sends SCUESS.
        if(result<0) {
            mHandler.sendEmptyMessage(NODATA);
        }else {
            mHandler.sendEmptyMessage(SCUESS);
        }
    }
}
