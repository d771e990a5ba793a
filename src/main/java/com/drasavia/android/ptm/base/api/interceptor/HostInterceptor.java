package com.drasavia.android.ptm.base.api.interceptor;

import android.content.Context;

import com.drasavia.android.components.RequestHeaders;

import org.dxw.http.BaseRequest;
import org.dxw.http.CaptureCallback;
import org.dxw.http.RequestInterceptor;

import java.util.Map;

/**
 * Adds the headers that describe this app and device to every request, including the virtual
 * environment that selects the server-side host.
 */
public class HostInterceptor implements RequestInterceptor {

    private final RequestHeaders headers;

    public HostInterceptor(Context context) {
        this.headers = new RequestHeaders(context.getApplicationContext());
    }

    @Override
    public CaptureCallback onRequest(BaseRequest request) {
        Map<String, String> target = request.getHeaders();
        for (Map.Entry<String, String> entry : headers.buildHeaders().entrySet()) {
            if (entry.getValue() != null) {
                target.put(entry.getKey(), entry.getValue());
            }
        }
        return null;
    }
}
