/*
 * Builds a Volley cache entry whose freshness is decided locally. The entry becomes due for
 * refresh and expires at fixed offsets from the time of parsing, whatever caching headers the
 * server sent.
 */
package com.sylator.android.volley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.sylator.android.common.Constants;

import java.util.Map;

/**
 * 不看服务器的缓存头：softTtl 为 CACHE_REFRESHED_TIME 后刷新，ttl 为 CACHE_EXPIRED_TIME 后过期
 */
public class CustomHttpHeaderParser {

    public static String parseCharset(Map<String, String> headers) {
        return HttpHeaderParser.parseCharset(headers);
    }

    public static Cache.Entry parseIgnoringCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Map<String, String> headers = response.headers;
        String serverEtag = headers.get("ETag");
        String headerValue = headers.get("Date");
        // A missing Date header leaves serverDate at 0.
        long serverDate = headerValue != null ? HttpHeaderParser.parseDateAsEpoch(headerValue) : 0;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        // The ETag is still kept, so Volley can revalidate the cached copy.
        entry.etag = serverEtag;
        entry.softTtl = now + Constants.CACHE_REFRESHED_TIME;
        entry.ttl = now + Constants.CACHE_EXPIRED_TIME;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;
        return entry;
    }
}
