/*
 * Declares the HTTP operations the app calls with request ids or URLs: GETs with or without the
 * response cache, form, JSON and file POSTs, a blocking download into a stream, direct reads and
 * edits of cached responses, cancellation by tag, and control of a progress dialog. Results come
 * back as strings through OnRequestListener, except file uploads, which report to an
 * AsyncPresenter.
 */
package com.sylator.android.http;

import com.sylator.android.common.presenter.AsyncPresenter;

import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface EGHttp {

    /**
     * 不带缓存的get接口
     */
    void get(String uniqueId, OnRequestListener listener);

    /**
     * 带缓存的get接口
     */
    void get(String uniqueId, boolean needCache, OnRequestListener listener);

    /**
     * 请求cam的接口
     */
    void getCam(String uniqueId, boolean needCache, OnRequestListener listener);

    void post(String uniqueId, Map<String, String> params, OnRequestListener listener);

    void post(String uniqueId, String jsonStr, OnRequestListener listener);

    void post(String uniqueId, List<String> filePathList,
              String filekey, Map<String, String> params,
              AsyncPresenter listener);

    /**
     * 下载接口
     */
    boolean downLoad(String imgUrl, OutputStream outputStream);

    /**
     * 根据key获取缓存
     *
     * @param key 缓存的url，内部不做转换
     * @return 结果json字符串
     */
    String getCacheByUrl(String key);

    /**
     * 根据key修改缓存
     */
    void updateCache(String uniqueId, String result);

    /**
     * 根据key删除缓存
     */
    void removeCacheByKey(String uniqueId);

    void post(String uniqueId, String filePath, String filekey,
              Map<String, String> params,
              AsyncPresenter listener);

    /**
     * Cancels the pending requests that were submitted under the given tag.
     */
    void cancelByTag(String tag);

    /**
     * Expires the cached entry for the given key so later cached gets must refetch.
     */
    void setCacheInvalidate(String uniqueId);

    /**
     * 展示ProgressDialog
     */
    void startProgressDialog();

    /**
     * 消除ProgressDialog
     */
    void stopProgressDialog();

    /**
     * set是否显示ProgressDialog
     */
    void setShowProgressDialog(boolean showProgressDialog);
}
