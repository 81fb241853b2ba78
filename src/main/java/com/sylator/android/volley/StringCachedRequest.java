/*
 * Fetches a string, using GET unless another method is given, and adds the application's session
 * cookie to the headers of each request. One request can deliver more than once. The first result
 * goes to the listener's onResponse and every later one on the same instance goes to
 * onResponseUpdate, tracked by the firstResponseDelivered field. The body is decoded by the
 * charset found in the headers, with a fallback, so parsing always yields a success.
 */
package com.sylator.android.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.sylator.android.base.EGApplication;
import com.sylator.android.utils.EGLoger;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * String请求类。（有缓存，用于获取固定不变的数据）
 */
public class StringCachedRequest extends Request<String> {
    private final CustomListener<String> mListener;

    public StringCachedRequest(int method, String url, CustomListener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    public StringCachedRequest(String url, CustomListener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> headerMap = super.getHeaders();
        // Volley's default headers are an empty immutable map, so a fresh HashMap is made before
        // the cookie is added; a non-empty map from super is written into directly.
        if (headerMap == null || headerMap.equals(Collections.emptyMap())) {
            headerMap = new HashMap<String, String>();
        }
        EGApplication.getInstance().addSessionCookie(headerMap);
        // Only the header names are logged, never their values.
        EGLoger.i("StringCachedRequest", "请求头 " + headerMap.keySet());
        return headerMap;
    }

    @Override
    protected void deliverResponse(String response) {
        // The flag starts false, so the first delivery goes to onResponse and sets it; from then
        // on every delivery goes to onResponseUpdate.
        if (!firstResponseDelivered) {
            mListener.onResponse(response);
            firstResponseDelivered = true;
        } else {
            mListener.onResponseUpdate(response);
        }
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, CustomHttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // When the header charset is not supported the bytes are decoded with the platform
            // default instead, so no ParseError is ever returned.
            parsed = new String(response.data);
        }
        return Response.success(parsed, CustomHttpHeaderParser.parseIgnoringCacheHeaders(response));
    }

    /**
     * Listener with an extra callback for every delivery after the first on the same request.
     */
    public interface CustomListener<T> extends Response.Listener<T> {

        public void onResponseUpdate(T response);
    }

    private boolean firstResponseDelivered;
}
