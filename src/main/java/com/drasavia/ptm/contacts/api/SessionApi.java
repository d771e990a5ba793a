/*
 * Wraps two subscription endpoints of the server behind apiUrl, which comes from BaseApi. Each
 * method builds a QueryRequest and runs it on the shared HttpClient instance. It passes the
 * request and the reply to checkResponse, and only then returns the reply's "data" object, so
 * callers parse that object themselves.
 */
package com.drasavia.ptm.contacts.api;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;

import org.dxw.http.HttpClient;
import org.dxw.http.QueryRequest;
import org.dxw.http.Request;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api for sessions of subscription accounts.
 */
public class SessionApi extends BaseApi {

    /**
     * 查询会话信息（sessionName, avatar）
     */
    public JSONObject getSessionInfo(String sessionKey) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/subscription/querySessionInfo");
        request.addParam("sessionKey", sessionKey);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        // org.json throws JSONException when the reply has no "data" object.
        return response.getJSONObject("data");
    }

    /**
     * 查询我的订阅号（增量）：lastRequestTimestamp, subscriptionDTOs
     */
    public JSONObject fetchSubscriptions(long version) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/subscription/querySubscription");
        // The version goes out as its decimal text, so 0 is sent as "0".
        request.addParam("lastRequestTimestamp", String.valueOf(version));

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }
}
