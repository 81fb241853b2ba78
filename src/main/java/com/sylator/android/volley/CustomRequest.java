/*
 * A Volley request whose body comes from the given params map (none for the GET constructor). The
 * response body is decoded with the charset from the response headers and parsed into a
 * JSONObject. Both outgoing and incoming headers pass through EGApplication's addSessionCookie.
 * Success goes to the listener; decoding or JSON failures go to the error listener as ParseError.
 */
package com.sylator.android.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sylator.android.base.EGApplication;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带会话 Cookie 的 JSON 请求（GET，或带表单参数的 POST）
 */
public class CustomRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> listener;
    private Map<String, String> params;

    public CustomRequest(String url, Response.Listener<JSONObject> reponseListener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = reponseListener;
    }

    public CustomRequest(int method, String url, Map<String, String> params,
            Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null for the URL-only constructor, so Volley encodes no body.
        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headerMap = super.getHeaders();
        // Volley's default header map is Collections.emptyMap(), which is immutable, so a fresh
        // HashMap is needed before anything is added.
        if (headerMap == null || headerMap.equals(Collections.emptyMap())) {
            headerMap = new HashMap<String, String>();
        }
        EGApplication.getInstance().addSessionCookie(headerMap);
        return headerMap;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Runs before parsing, so it also sees the headers of responses whose body later fails
            // to parse.
            EGApplication.getInstance().addSessionCookie(response.headers);
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            // Unlike CustomHttpHeaderParser, caching here follows the server's headers.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this only for successful parses, on its delivery thread.
        listener.onResponse(response);
    }
}
