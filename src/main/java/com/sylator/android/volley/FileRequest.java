/*
 * An AsyncTask that starts itself in its constructor and posts a multipart body of params and
 * files to url in the background. doInBackground returns the response body on success, or stores a
 * message in error and returns null. onPostExecute then calls onSuccess or onError on the
 * AsyncPresenter, based on that null.
 */
package com.sylator.android.volley;

import android.os.AsyncTask;

import com.sylator.android.base.EGApplication;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.utils.NetTool;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 上传：表单参数加上 fileKey 名下的若干文件。创建即开始，结果回调到主线程。
 */
public class FileRequest extends AsyncTask<Void, Void, String> {

    private static final String TAG = "FileRequest";
    /**
     * Computed once at class load, so all uploads in a process share this boundary.
     */
    private static final String BOUNDARY = "----EGFormBoundary" + System.currentTimeMillis();

    private final String url;
    private final List<String> filePathList;
    private final String fileKey;
    private final Map<String, String> params;
    private final AsyncPresenter listener;
    /**
     * Written in the background and read in onPostExecute; AsyncTask orders the two.
     */
    private String error;

    public FileRequest(String url, List<String> filePathList, String fileKey,
            Map<String, String> params, AsyncPresenter listener) {
        this.url = url;
        this.filePathList = filePathList;
        this.fileKey = fileKey;
        this.params = params;
        this.listener = listener;
        // Runs at once, so construct this on the main thread, where AsyncTask expects execute to
        // be called; each instance uploads only once.
        execute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            // Session cookies are gathered into a temporary map and copied onto the connection as
            // request headers.
            Map<String, String> headers = new HashMap<String, String>();
            EGApplication.getInstance().addSessionCookie(headers);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }

            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            List<File> files = new ArrayList<File>();
            if (filePathList != null) {
                for (String path : filePathList) {
                    // Null or empty paths are skipped.
                    if (path != null && path.length() > 0) {
                        files.add(new File(path));
                    }
                }
            }
            NetTool.writeMultipart(out, BOUNDARY, params, files, fileKey);
            // Closing the stream finishes the body before the status is read.
            out.close();

            int code = conn.getResponseCode();
            // Error responses are read from the error stream, which may be null; the body is then
            // "".
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : NetTool.readString(in, "UTF-8");
            EGLoger.d(TAG, "code=" + code + " " + body);
            // Any status of 400 or more yields null with the code in the message, e.g. 500 gives
            // 上传失败(500).
            if (code >= 400) {
                error = "上传失败(" + code + ")";
                return null;
            }
            return body;
        } catch (Exception e) {
            EGLoger.exception(e);
            error = "网络异常，上传失败";
            return null;
        } finally {
            if (conn != null) {
                // The connection is released on every path, including errors.
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a listener the result is dropped.
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onSuccess(result);
        } else {
            listener.onError(error);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
