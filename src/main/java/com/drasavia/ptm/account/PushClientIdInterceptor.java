/*
 * Interceptor that adds the stored push client id as cid to requests whose URL contains one of two
 * third-party account paths. GET requests get it as a query parameter and POST requests as a field
 * in the JSON body; other methods are left as they are. The request is changed in place and every
 * path returns null.
 */
package com.drasavia.ptm.account;

import android.content.Context;
import android.text.TextUtils;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.PreferenceHelper;

import java.util.Arrays;
import java.util.List;

import org.dxw.http.BaseRequest;
import org.dxw.http.Interceptor;
import org.dxw.http.Request;
import org.dxw.http.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 给第三方登录和绑定第三方账号的请求附加推送的 cid 参数
 */
public class PushClientIdInterceptor implements Interceptor {
    /**
     * Matched with contains, so a URL with a prefix or query string around the path, such as one
     * ending in /zuc/third/thirdLogin?a=1, still matches.
     */
    private static final List<String> allowedPaths = Arrays.asList(
            "/zuc/third/bindThirdAccount",
            "/zuc/third/thirdLogin"
    );
    private final Context context;

    public PushClientIdInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(BaseRequest baseRequest) {

        String pushClientId = PreferenceHelper.getInstance(context).getString("key_push_client_id");
        // With no stored id there is nothing to add, so the URL is not even checked.
        if (TextUtils.isEmpty(pushClientId)) {
            return null;
        }

        boolean allow = CollectionUtils.findFirst(allowedPaths, new Predicate<String>() {
            @Override
            public boolean test(String path) {
                return baseRequest.getUrl().contains(path);
            }
        }) != null;
        if (!allow) {
            return null;
        }

        // The cast assumes every matched request is a Request.
        Request request = (Request) baseRequest;
        String method = baseRequest.getMethod();
        if ("GET".equals(method)) {
            return addCidToQuery(pushClientId, request);
        } else if ("POST".equals(method)) {
            return addCidToBody(pushClientId, request);
        } else {
            return null;
        }
    }

    private Response addCidToQuery(String pushClientId, Request request) {

        request.addParam("cid", pushClientId);
        return null;
    }

    private Response addCidToBody(String pushClientId, Request request) {
        try {
            // The body is parsed as a JSON object; if that fails the error is printed and the body
            // stays unchanged.
            JSONObject json = new JSONObject(new String(request.getBody()));
            json.put("cid", pushClientId);
            request.setBody(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
