/*
 * Watches replies for three server codes that require logging in again. When one appears, it
 * reports a ScopedException carrying the request URL and the server's message to the app's
 * exception handler. It only reads the callback passed in, which may already hold a body. It
 * always returns null, so it never replaces a response. A body that is not JSON or lacks "code" is
 * logged and ignored.
 */
package com.drasavia.android.ptm.base.api.interceptor;

import android.content.Context;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ScopedException;

import org.dxw.http.BaseRequest;
import org.dxw.http.CaptureCallback;
import org.dxw.http.ResponseInterceptor;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenExpiredInterceptor implements ResponseInterceptor {
    private final Context context;

    public TokenExpiredInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public CaptureCallback onResponse(BaseRequest request, CaptureCallback interceptionCallback) {
        // A null callback means there is no body to inspect, so nothing happens.
        if (interceptionCallback != null) {
            try {
                JSONObject json = new JSONObject(interceptionCallback.getBody());
                int code = json.getInt("code");
                // Any one of these three codes triggers the handler. All other codes pass
                // silently.
                boolean requireToLogin = code == 30000118 || code == 30000119 || code == 30000122;
                if (requireToLogin) {
                    AppDelegateProxy delegate = AppDelegateProxy.from(context);
                    // The URL scopes the exception. If "msg" is absent, "token expired" is used as
                    // the text.
                    delegate.getExceptionHandler().handleException(new ScopedException(request.getUrl(), json.optString("msg", "token expired")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
