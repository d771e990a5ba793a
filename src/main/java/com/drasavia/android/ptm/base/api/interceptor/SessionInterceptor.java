/*
 * Adds session headers to outgoing requests whose URL path is not on a fixed no-login list. When
 * no session id is stored, it answers with a synthetic body, {"code":-2,"msg":"no login"}, instead
 * of returning null. The bind-push path is the one exception: it is sent with an empty session
 * header. Paths are matched by exact string equality on the parsed URL path, so query strings do
 * not affect a match.
 */
package com.drasavia.android.ptm.base.api.interceptor;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

import com.drasavia.android.ptm.base.session.SessionManager;

import org.dxw.http.BaseRequest;
import org.dxw.http.CaptureCallback;
import org.dxw.http.RequestInterceptor;
import org.dxw.http.StringCallback;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionInterceptor implements RequestInterceptor {
    private final SessionManager sessionManager;
    /**
     * Entries must equal the whole extracted path. A trailing slash or a longer prefix in the URL
     * makes a path miss and require login.
     */
    private final String[] noLoginPaths = {
            "/zuc/login",
            "/jbw/package/upgrade",
            "/zuc/smsCaptcha/sendLoginVerifyCode",
            "/orgAppLogin",
            "/sendSmsCaptcha",
            "/validateSmsCaptcha",
            "/zuc/smsCaptcha/sendLoginVerifyCode",
            "/zuc/smsCaptcha/sendModifyPasswordVerifyCode",
            "/zuc/smsCaptcha/validateModifyPasswordVerifyCode",
            "/zuc/checkMobileRegistered",
            "/zuc/security/setPasswordByCode",
            "/jbw/startup/cover",
            "/zuc/third/thirdLogin",
            "/zuc/third/checkMobileBindOtherThird",
            "/zuc/third/getBindVerifyCode",
            "/zuc/third/bindThirdAccount",
    };
    /**
     * These paths still need login headers but may go out without a session id.
     */
    private final String[] bindPushPaths = {
            "/zas/push/bindClientDevicePush",
    };

    public SessionInterceptor(SessionManager manager) {
        this.sessionManager = manager;
    }

    @Override
    public CaptureCallback onRequest(BaseRequest request) {
        Map<String, String> headers = request.getHeaders();
        if (!needsLogin(request)) {
            return null;
        }
        // The session is read on every request, so the headers reflect the session stored at send
        // time.
        String sessionId = sessionManager.getSession().getSessionId();
        String subSid = sessionManager.getSession().getSubSid();
        // Example: an empty session id with path /zas/push/bindClientDevicePush skips the
        // synthetic reply and sends JLBSESSIONID "".
        if (TextUtils.isEmpty(sessionId) && !isBindPushPath(request)) {
            return new StringCallback(request.getId(), buildNoLoginJson());
        } else {
            // A null session id is sent as an empty header, never omitted.
            headers.put("JLBSESSIONID", sessionId == null ? "" : sessionId);
            // subSid is added only when non-empty, so an absent sub-session leaves no header.
            if (!TextUtils.isEmpty(subSid)) {
                headers.put("subSid", subSid);
            }
        }
        return null;
    }

    private boolean needsLogin(BaseRequest request) {
        String path = extractPath(request.getUrl());
        for (String s : noLoginPaths) {
            if (path.equals(s)) {
                return false;
            }
        }
        return true;
    }

    private boolean isBindPushPath(BaseRequest request) {
        String path = extractPath(request.getUrl());
        for (String s : bindPushPaths) {
            if (path.equals(s)) {
                return true;
            }
        }
        return false;
    }

    private String extractPath(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null) {
            path = "";
        } else {
            if (!path.startsWith("/")) {
                path = "/" + path;
            }
            // Removes a single leading slash, so "//zuc/login" becomes "/zuc/login", but "///a"
            // becomes "//a".
            if (path.startsWith("//")) {
                path = path.substring(1);
            }
        }
        return path;
    }

    private String buildNoLoginJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", -2);
            json.put("msg", "no login");
        } catch (JSONException ex) {
            throw new RuntimeException("Crash here");
        }
        return json.toString();
    }
}
