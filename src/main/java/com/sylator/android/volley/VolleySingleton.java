/*
 * Lazily creates one process-wide RequestQueue and an ImageLoader backed by a small in-memory
 * bitmap cache. Requests are added under a tag, so every request with that tag can be cancelled
 * together.
 */
package com.sylator.android.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的 RequestQueue 与 ImageLoader
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleySingleton(Context context) {
        // The application context keeps the queue from holding the calling Activity alive.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // 内存缓存：最多 20 张图片
            private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return mCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                mCache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so two threads can't both create an instance; the context is used only on the
     * first call.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void executeRequest(Request<T> request, String tag) {
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    public void cancelPendingRequests(String tag) {
        // Cancels every request in the queue that was added with this tag.
        mRequestQueue.cancelAll(tag);
    }
}
