/*
 * Implements EGHttp on top of Volley. Most request methods resolve a URL from an id with
 * URLsExtra, build a request whose callbacks forward the body as a string to OnRequestListener,
 * set a single-attempt retry policy and submit it through VolleySingleton under this instance's
 * tag. The cache helpers read and change entries in the Volley cache of that shared queue
 * directly. One progress dialog field is shared by all calls: get and the form and JSON posts may
 * start it, their callbacks stop it, and the isMode flag set by posts shapes the next dialog
 * created. downLoad instead copies a URL synchronously with HttpURLConnection.
 */
package com.sylator.android.http;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.sylator.android.base.EGActivity;
import com.sylator.android.common.URLsExtra;
import com.sylator.android.common.presenter.AsyncPresenter;
import com.sylator.android.common.view.CustomProgressDialog;
import com.sylator.android.utils.EGLoger;
import com.sylator.android.volley.CustomRequest;
import com.sylator.android.volley.FileRequest;
import com.sylator.android.volley.JsonReuqest;
import com.sylator.android.volley.StringCachedRequest;
import com.sylator.android.volley.VolleyErrorHelper;
import com.sylator.android.volley.VolleySingleton;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EGHttpImpl implements EGHttp {

    /**
     * Used to build the progress dialog, turn Volley errors into messages and reach the
     * VolleySingleton queue; the dialog is only shown when this is an EGActivity.
     */
    protected Context context;
    /**
     * Every request is queued under this tag, so cancelByTag with the same value cancels all of
     * them.
     */
    protected String tag;

    /**
     * Initial timeout in milliseconds for the retry policies set below; setTimeout only affects
     * requests built after the call.
     */
    private int timeout = 10000;
    /**
     * Single dialog shared by all calls; null means none has been created since the last stop.
     */
    private CustomProgressDialog progressDialog = null;
    private static final int IO_BUFFER_SIZE = 8 * 1024;
    private boolean showProgressDialog = true;
    /**
     * Set by the posts before starting the dialog; only read when a new dialog is created, which
     * then gets setCanceledOnTouchOutside(false) and clears the flag.
     */
    private boolean isMode = false;//是否可触发返回键，点击屏幕，默认为false

    /**
     * context 只有是EGActivity时才会显示ProgressDialog
     */
    public EGHttpImpl(Context context, String tag) {
        // The context is kept for this object's lifetime and is passed into every request and
        // dialog.
        this.context = context;
        this.tag = tag;
    }


    /**
     * 不带缓存的get接口
     */
    @Override
    public void get(final String url, final OnRequestListener listener) {

        EGLoger.i("EGHttpImpl", url);

        // This overload takes a full URL rather than an id and only accepts URLs under one fixed
        // host prefix.
        if (!url.startsWith("http://203.0.113.10:5502/")) {
            // Any other URL is only logged: no request is sent and the listener is never called.
            EGLoger.d("EGHttpImpl", "这是谁调用错了？怎么不看注释？想尝尝揍死是啥感觉是不？");
        } else {
            Request<JSONObject> request = new
                    CustomRequest(url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            EGLoger.d("EGHttpImpl", response.toString());
                            listener.onSuccess(response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String message = VolleyErrorHelper.getMessage(error, context);
                            // When no message can be derived, the listener gets no callback at
                            // all, although the null is still logged.
                            if (message != null) {
                                listener.onError(message);
                            }
                            EGLoger.d("EGHttpImpl", message);
                        }
                    });

            // add the request object to the queue to be executed
            request.setShouldCache(false);
            // Zero retries means one attempt that waits up to timeout ms, for example 10000 by
            // default, before the error listener runs.
            request.setRetryPolicy(new DefaultRetryPolicy(timeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(context).executeRequest(request, tag);
        }
    }

    /**
     * 带缓存的get接口
     */
    @Override
    public void get(final String uniqueId,
                    boolean needCache,
                    final OnRequestListener listener) {
        // The dialog is started before the request goes out; every callback in both branches stops
        // it.
        if (isShowProgressDialog()) {
            startProgressDialog();
        }

        String url = URLsExtra.getEGExtraUrl(uniqueId);


        EGLoger.d("EGHttpImpl", url);
        Request request;
        // With caching, StringCachedRequest may deliver a result through onResponse and later a
        // newer one through onResponseUpdate, so the listener can hear twice for one call.
        if (needCache) {
            request = new StringCachedRequest(url,
                    new StringCachedRequest.CustomListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            stopProgressDialog();
                            EGLoger.d("EGHttpImpl", response);
                            listener.onSuccess(response);
                        }

                        @Override
                        public void onResponseUpdate(String str) {
                            stopProgressDialog();
                            EGLoger.d("EGHttpImpl", "softTtl过期  刷新缓存  " + str);
                            listener.onUpdateSuccess(str);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            stopProgressDialog();
                            EGLoger.d("EGHttpImpl", "error=" + error);
                            error.printStackTrace();
                            String message = VolleyErrorHelper.getMessage(error, context);
                            // Unlike the uncached branch, the message is passed on even when it is
                            // null.
                            listener.onError(message);
                            EGLoger.d("EGHttpImpl", message);
                        }

                    });
        } else {
            request = new CustomRequest(url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            stopProgressDialog();
                            EGLoger.d("EGHttpImpl", response.toString());
                            listener.onSuccess(response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            stopProgressDialog();
                            String message = VolleyErrorHelper.getMessage(error, context);
                            // A null message ends here, so the listener is not told about this
                            // failure.
                            if (message == null) {
                                return;
                            }
                            listener.onError(message);
                            EGLoger.d("EGHttpImpl", message);
                        }
                    });
            // Only the uncached branch turns caching off; StringCachedRequest keeps whatever
            // caching it sets itself.
            request.setShouldCache(false);
        }

        // add the request object to the queue to be executed
        request.setRetryPolicy(new DefaultRetryPolicy(timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).executeRequest(request, tag);
    }

    @Override
    public void getCam(final String uniqueId,
                       boolean needCache,
                       final OnRequestListener listener) {

        // Same request building as the cached get, but without starting or stopping the progress
        // dialog.
        String url = URLsExtra.getEGExtraUrl(uniqueId);
        EGLoger.d("EGHttpImpl", url);
        Request request;
        if (needCache) {
            request = new StringCachedRequest(url,
                    new StringCachedRequest.CustomListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            EGLoger.d("EGHttpImpl", response);
                            listener.onSuccess(response);
                        }

                        @Override
                        public void onResponseUpdate(String str) {
                            EGLoger.d("EGHttpImpl", "softTtl过期  刷新缓存  " + str);
                            listener.onUpdateSuccess(str);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            EGLoger.d("EGHttpImpl", "error=" + error);
                            error.printStackTrace();
                            String message = VolleyErrorHelper.getMessage(error, context);
                            listener.onError(message);
                            EGLoger.d("EGHttpImpl", message);
                        }

                    });
        } else {
            request = new CustomRequest(url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            EGLoger.d("EGHttpImpl", response.toString());
                            listener.onSuccess(response.toString());
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            String message = VolleyErrorHelper.getMessage(error, context);
                            if (message == null) {
                                return;
                            }
                            listener.onError(message);
                            EGLoger.d("EGHttpImpl", message);
                        }
                    });
            request.setShouldCache(false);
        }
        // add the request object to the queue to be executed
        request.setRetryPolicy(new DefaultRetryPolicy(timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).executeRequest(request, tag);
    }


    /**
     * 普通的post接口
     */
    @Override
    public void post(final String uniqueId,
                     final Map<String, String> params,
                     final OnRequestListener listener) {

        if (isShowProgressDialog()) {
            // Marks the dialog about to be created as not cancelable by touching outside; if a
            // dialog already exists, the flag stays set for the next one.
            isMode = true;
            startProgressDialog();
        }
        String url = URLsExtra.getEGExtraUrl(uniqueId);
        EGLoger.d("EGHttpImpl", url);
        if (params != null) {
            EGLoger.d("EGHttpImpl", params.toString());
        }

        // Sends params as a form POST; the listener only hears about errors that produce a
        // non-null message.
        Request<JSONObject> request = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        stopProgressDialog();
                        EGLoger.d("EGHttpImpl", response.toString());
                        listener.onSuccess(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
                        error.printStackTrace();
                        String message = VolleyErrorHelper.getMessage(error, context);
                        EGLoger.d("EGHttpImpl", message);
                        if (message != null) {
                            listener.onError(message);
                        }
                    }
                });

        // add the request object to the queue to be executed
        request.setRetryPolicy(new DefaultRetryPolicy(timeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).executeRequest(request, tag);
    }

    /**
     * 普通的post接口，提交json字符串
     */
    @Override
    public void post(final String uniqueId,
                     final String jsonStr,
                     final OnRequestListener listener) {

        if (isShowProgressDialog()) {
            isMode = true;
            startProgressDialog();
        }
        String url = URLsExtra.getEGExtraUrl(uniqueId);
        EGLoger.d("EGHttpImpl", url);

        // Posts the JSON string as the body; no retry policy is set here, so the timeout field
        // does not apply to this request.
        JsonReuqest request = new JsonReuqest(url, jsonStr,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        stopProgressDialog();
                        EGLoger.d("EGHttpImpl", "--post method-- " + response.toString());
                        listener.onSuccess(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        stopProgressDialog();
                        error.printStackTrace();
                        String message = VolleyErrorHelper.getMessage(error, context);
                        EGLoger.d("EGHttpImpl", message);
                        if (message != null) {
                            listener.onError(message);
                        }
                    }
                });

        // add the request object to the queue to be executed
        VolleySingleton.getInstance(context).executeRequest(request, tag);
    }

    @Override
    public void post(String uniqueId,
                     String filePath,
                     String filekey,
                     Map<String, String> params,
                     final AsyncPresenter listener) {
        // Wraps the single path in a one-element list and delegates to the list overload.
        List<String> fileList = new ArrayList<String>();
        fileList.add(filePath);
        post(uniqueId, fileList, filekey, params, listener);
    }

    @Override
    public void post(final String uniqueId,
                     final List<String> filePathList,
                     final String fileKey,
                     final Map<String, String> params,
                     final AsyncPresenter listener) {
        String url = URLsExtra.getEGExtraUrl(uniqueId);
        EGLoger.d("EGHttpImpl", url);
        // Only constructs the FileRequest with the resolved URL; it is not queued through
        // VolleySingleton here and no progress dialog is shown.
        new FileRequest(url, filePathList, fileKey, params, listener);
    }

    @Override
    public boolean downLoad(String imgUrl, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            // A malformed URL raises an IOException subclass, so it ends in the catch and the
            // method returns false.
            final URL url = new URL(imgUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);

            int b;
            // Copies one byte at a time; the 8 KB buffers on both streams keep this from hitting
            // the connection or stream per byte.
            while ((b = in.read()) != -1) {
                out.write(b);
            }
            out.flush();
            // True is returned only after the whole body has been copied and flushed.
            return true;
        } catch (final IOException e) {
            EGLoger.e("EGHttpImpl", "Error in downloadBitmap - " + e);
        } finally {
            // Runs on success and failure alike, releasing the connection before the streams are
            // closed.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    // Closing the buffered wrapper also closes the caller's outputStream, so it
                    // cannot be written to after this call.
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
            }
        }
        // Reached only after an IOException in the try block.
        return false;
    }

    /**
     * 根据url获取缓存
     *
     * @param url 缓存的key，不做转换
     * @return 结果json字符串
     */
    @Override
    public String getCacheByUrl(String url) {
        // Reads straight from the Volley cache of the shared queue, using the argument as the
        // cache key without conversion.
        Cache mCache = VolleySingleton.getInstance(context).getRequestQueue().getCache();
        if (mCache == null) {
            // An empty string stands for no cache, no entry or a decoding failure alike, so
            // callers cannot tell these apart.
            return "";
        }
        Cache.Entry mEntry = mCache.get(url);
        if (mEntry == null) {
            return "";
        }
        try {
            // Cached bodies are decoded as UTF-8.
            return new String(mEntry.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 修改缓存
     *
     * @param url        缓存的key，不做转换
     * @param newResults
     */
    @Override
    public void updateCache(String url, String newResults) {
        Cache mCache = VolleySingleton.getInstance(context).getRequestQueue().getCache();

        if (mCache == null) {
            return;
        }

        Cache.Entry mEntry = mCache.get(url);

        if (mEntry == null) {
            return;
        }

        // Only existing entries are changed; headers, ETag and TTLs stay as they were. getBytes
        // uses the platform default charset, while getCacheByUrl decodes as UTF-8.
        mEntry.data = newResults.getBytes();

        // Writing the entry back stores the new bytes under the same key.
        mCache.put(url, mEntry);
    }

    @Override
    public void removeCacheByKey(String url) {
        // Unlike the other cache helpers, this does not check the cache for null.
        VolleySingleton.getInstance(context).getRequestQueue().getCache().remove(url);
    }

    @Override
    public void cancelByTag(String tag) {
        // The parameter shadows the tag field, so any tag can be cancelled, not only this
        // instance's.
        VolleySingleton.getInstance(context).cancelPendingRequests(tag);
    }


    @Override
    public void setCacheInvalidate(String url) {
        RequestQueue mQ = VolleySingleton.getInstance(context).getRequestQueue();
        Cache mCache = mQ.getCache();
        // Entries that are missing, empty or already hard-expired are left alone.
        Cache.Entry mEntry = mCache.get(url);
        if (mEntry == null) return;
        if (mEntry.data == null || mEntry.data.length <= 0) return;
        if (mEntry.isExpired()) return;
        // Passing true to Volley's invalidate fully expires the entry rather than only its soft
        // TTL.
        mQ.getCache().invalidate(url, true);
    }

    /**
     * Affects the retry policies of requests built after this call.
     */
    public void setTimeout(int timeoutMs) {
        this.timeout = timeoutMs;
    }

    /**
     * 展示ProgressDialog
     */
    @Override
    public void startProgressDialog() {
        // A dialog is created only when none exists, so isMode is applied only at creation.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(context);
            if (isMode) {
                progressDialog.setCanceledOnTouchOutside(false);
                // Clears the flag so later dialogs are cancelable again unless a post sets it once
                // more.
                isMode = !isMode;
            }
        }

        // The dialog is created for any context but shown only for a live EGActivity; an exception
        // from show is printed and swallowed.
        if (context instanceof EGActivity) {
            EGActivity activity = (EGActivity) context;
            if (!activity.isFinishing()) {
                try {
                    progressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

            }
        }

    }

    /**
     * 消除ProgressDialog
     */
    @Override
    public void stopProgressDialog() {
        // Nulling the field lets the next start build a fresh dialog; calling stop with no dialog
        // does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Read by get and the form and JSON posts before they start the dialog; getCam and file posts
     * ignore it.
     */
    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    @Override
    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }
}
