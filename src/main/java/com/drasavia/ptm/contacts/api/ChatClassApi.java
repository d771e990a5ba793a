/*
 * Wraps the class (team) query endpoints. Each method builds a QueryRequest under the API base
 * URL, adds its parameters and runs it through the shared HttpClient instance. It then calls
 * checkResponse, which can throw ApiException2, before reading "data". Three methods use
 * getJSONObject, which throws if "data" is missing, and userInfoInTeam uses optJSONObject.
 */
package com.drasavia.ptm.contacts.api;

import com.drasavia.android.ptm.base.api.ApiConfig;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;

import org.dxw.http.HttpClient;
import org.dxw.http.QueryRequest;
import org.dxw.http.Request;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api for chat class.
 */
public class ChatClassApi extends BaseApi {
    /**
     * 查询我的班级
     */
    public JSONObject queryTeam(long version) throws JSONException, ApiException2 {
        Request request = new QueryRequest(ApiConfig.apiUrl + "zas/team/queryTeam");
        // The version is sent as a decimal string, so a version of 0 is sent as "0".
        request.addParam("lastRequestTimestamp", String.valueOf(version));

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        // getJSONObject throws JSONException when "data" is absent or is not an object.
        return response.getJSONObject("data");
    }

    /**
     * 查询班级详情
     */
    public JSONObject queryTeamDetails(String teamToken) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/team/queryTeamDetails");
        // The team token is sent under the sessionKey parameter name.
        request.addParam("sessionKey", teamToken);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * 查询班级成员信息
     */
    public JSONObject queryTeamMember(String sessionKey, long version) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/team/queryTeamMember");
        request.addParam("sessionKey", sessionKey);
        // The member query sends both the session key and the last-request version.
        request.addParam("lastRequestTimestamp", String.valueOf(version));

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * 查询班级中用户信息
     */
    public JSONObject userInfoInTeam(String sessionKey, String userToken) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/team/userInfoInTeam");
        request.addParam("sessionKey", sessionKey);
        request.addParam("userToken", userToken);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        // optJSONObject returns null when "data" is absent, so callers must handle a null result.
        return response.optJSONObject("data");
    }
}
