package com.drasavia.android.ptm.base.api.interceptor;

import org.dxw.http.BaseRequest;
import org.dxw.http.CaptureCallback;
import org.dxw.http.RequestInterceptor;

import java.util.Map;

/**
 * Declares JSON as the body and answer format of every request that does not set its own.
 */
public class HeaderInterceptor implements RequestInterceptor {

    @Override
    public CaptureCallback onRequest(BaseRequest request) {
        Map<String, String> headers = request.getHeaders();
        if (!headers.containsKey("Accept")) {
            headers.put("Accept", "application/json");
        }
        if ("POST".equalsIgnoreCase(request.getMethod()) && !headers.containsKey("Content-Type")) {
            headers.put("Content-Type", "application/json;charset=UTF-8");
        }
        return null;
    }
}
