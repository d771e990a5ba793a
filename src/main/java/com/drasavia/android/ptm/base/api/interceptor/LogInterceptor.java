/*
 * Writes one debug line per answered request, built from its method, URL and response code.
 */
package com.drasavia.android.ptm.base.api.interceptor;

import android.util.Log;

import org.dxw.http.BaseRequest;
import org.dxw.http.CaptureCallback;
import org.dxw.http.ResponseInterceptor;

/**
 * Logs each request with its response code. It never replaces the response.
 */
public class LogInterceptor implements ResponseInterceptor {

    private static final String TAG = "Http";

    @Override
    public CaptureCallback onResponse(BaseRequest request, CaptureCallback captured) {
        // A GET to u answered 200 logs "GET u -> 200"; the body follows only when something was
        // captured.
        Log.d(TAG, request.getMethod() + " " + request.getUrl() + " -> " + request.getResponseCode()
                + (captured != null ? " " + captured.getBody() : ""));
        return null;
    }
}
