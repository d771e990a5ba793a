package com.drasavia.android.ptm.base.api;

/**
 * Base addresses of the HTTP API, set by ApiHosts.init before the first request. AUTH_URL has no
 * trailing slash (paths add their own); API_URL and apiUrl end with one.
 */
public class ApiConfig {
    public static String AUTH_URL;
    public static String API_URL;
    public static String apiUrl;
}
