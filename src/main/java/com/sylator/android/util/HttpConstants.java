/*
 * Shared lowercase names for the HTTP Expires and Cache-Control headers.
 */
package com.sylator.android.util;

public class HttpConstants {
    public static final String EXPIRES = "expires";
    public static final String CACHE_CONTROL = "cache-control";
}
