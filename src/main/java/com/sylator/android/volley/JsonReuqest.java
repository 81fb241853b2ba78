/*
 * Sends a POST whose body is the raw params string and turns the reply into a JSONObject. Volley
 * asks getBody and getBodyContentType for the body and its type when sending. It then calls
 * parseNetworkResponse, which hands the response headers to the application's session cookie
 * handling before decoding the body. Finally, deliverResponse passes the parsed object to the
 * listener given at construction.
 */
package com.sylator.android.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sylator.android.base.EGApplication;
import com.sylator.android.utils.EGLoger;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json请求类
 */
public class JsonReuqest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;

    private String params;

    public JsonReuqest(String url, String params, Response.Listener<JSONObject> reponseListener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    @Override
    public String getBodyContentType() {
        // The media type is fixed as octet-stream; only the charset part comes from Volley's
        // params encoding.
        return "application/octet-stream; charset=" + getParamsEncoding();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Null or empty params give a null body; otherwise the string is turned into bytes with
        // the platform default charset.
        return params != null && params.length() > 0 ? params.getBytes() : null;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            Map<String, String> headerMap = response.headers;
            // The session cookie is handed over before the body is parsed, so it is kept even when
            // the JSON then fails to parse.
            EGApplication.getInstance().addSessionCookie(headerMap);

            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            EGLoger.i("222", "返回结果==" + jsonString);
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A charset Java cannot decode and a body that is not a JSON object both end as a
            // ParseError for the error listener.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

}
