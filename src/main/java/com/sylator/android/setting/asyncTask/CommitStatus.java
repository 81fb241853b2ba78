/*
 * Sends an on/off status flag to a server URL in the background. The shared instance's setStatues
 * turns the boolean into "status=1" or "status=0" and starts a new CommitStatusTask. That task
 * passes the URL and parameter string to NetTool.sendTxtWithSessionId and logs the reply, which is
 * otherwise discarded.
 */
package com.sylator.android.setting.asyncTask;

import android.os.AsyncTask;
import android.util.Log;

import com.sylator.android.util.NetTool;

/**
 * 提交状态到服务器端
 */
public class CommitStatus {
    private CommitStatus() {
    }

    private static CommitStatus mCommitStatus;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static CommitStatus getInstance() {
        if (mCommitStatus == null) {
            mCommitStatus = new CommitStatus();
        }
        return mCommitStatus;
    }

    /**
     * 提交状态
     */
    public void setStatues(boolean status, String url) {
        String params;
        if (status) {
            params = "status=1";
            // A fresh task is needed on each call because an AsyncTask instance can be executed
            // only once.
            new CommitStatusTask().execute(url, params);
        } else {
            params = "status=0";
            new CommitStatusTask().execute(url, params);
        }
    }

    private class CommitStatusTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {

            // url[0] is the target address and url[1] is the parameter string passed from
            // setStatues.
            String jsonResult = NetTool.sendTxtWithSessionId(url[0], url[1]);
            Log.i("CommitStatus", url[0] + "[" + url[1] + "]" + " result =" + jsonResult);
            return jsonResult;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
}
