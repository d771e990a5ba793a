/*
 * Turns missing connectivity into a synthetic JSON reply with code -3 and a localized "network not
 * available" message. It checks both before a request is sent and after one finishes with response
 * code 0. Returning null leaves the request and its response untouched. After a code-0 finish, it
 * first checks the device's network state, then fetches a public site. Only when both succeed is
 * the original outcome kept.
 */
package com.drasavia.android.ptm.base.api.interceptor;

import android.content.Context;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.api.ConnectivityProbe;

import java.io.IOException;

import org.dxw.android.util.NetworkUtils;
import org.dxw.http.BaseRequest;
import org.dxw.http.CaptureCallback;
import org.dxw.http.RequestInterceptor;
import org.dxw.http.ResponseInterceptor;
import org.dxw.http.StringCallback;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkInterceptor implements RequestInterceptor, ResponseInterceptor {
    private Context context;

    public NetworkInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public CaptureCallback onRequest(BaseRequest request) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return buildNetworkError(request);
        }
        return null;
    }

    @Override
    public CaptureCallback onResponse(BaseRequest request, CaptureCallback interceptionCallback) {
        // Only a response code of 0 triggers the checks. Any real status code passes through.
        if (request.getResponseCode() == 0) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                // The cheap local check runs first, so the probe is skipped when the device
                // reports no network at all.
                return buildNetworkError(request);
            }
            try {
                // Probe a public site to tell a dead connection from a failing server
                ConnectivityProbe probe = new ConnectivityProbe();
                probe.fetch("https://www.baidu.com");
            } catch (IOException e) {
                // Any IOException from the probe is treated as a dead connection, not a server
                // failure.
                return buildNetworkError(request);
            }
        }
        return null;
    }

    /**
     * The reply is keyed by the request's id, so it stands in for that request's body.
     */
    private CaptureCallback buildNetworkError(BaseRequest request) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", -3);
            json.put("msg", context.getString(AppResourceIds.ResString.network_not_available));
            return new StringCallback(request.getId(), json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("Fucking error on building json");
        }
    }
}
