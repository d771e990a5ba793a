/*
 * Wraps the session HTTP endpoints. Each pull or create method builds a JSON body, posts it to a
 * path under apiUrl, validates the reply with checkResponse and returns its "data" field. The
 * membership checks instead call the group or team detail APIs and turn API error code 1013 into
 * an ImException.
 */
package com.drasavia.android.ptm.im.json;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;
import com.drasavia.android.ptm.im.executor.ImException;
import com.drasavia.ptm.contacts.api.ChatClassApi;
import com.drasavia.ptm.contacts.api.ChatGroupApi;

import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.dxw.http.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionApi extends BaseApi {

    // createSession
    public JSONObject createSingleSession(String userToken) throws JSONException, ApiException2 {
        // The body names the receiving user token and fixes authType and privateType to 1. The
        // result is the response's "data" object, and getJSONObject throws JSONException if it is
        // missing.
        JSONObject data = new JSONObject();
        data.put("recieveUserToken", userToken);
        data.put("authType", 1);
        data.put("privateType", 1);

        HttpRequest request = new HttpRequest(apiUrl + "zas/session/createSingleSession");
        request.setBody(data);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONArray pullNewDeviceSessions(long from) throws JSONException, ApiException2 {
        JSONObject data = new JSONObject();
        data.put("userMsgId", from);

        // from is sent twice, in the query string and as userMsgId in the body.
        Request request = new HttpRequest(apiUrl + "zas/session/newDevicePullSession?from=" + from);
        request.setBody(data);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONArray("data");
    }

    public JSONArray pullSessionsByMsgId(long from) throws JSONException, ApiException2 {
        JSONObject data = new JSONObject();
        data.put("userMsgId", from);
        Request request = new HttpRequest(apiUrl + "zas/session/pullSessionByMsgId?from=" + from);
        request.setBody(data);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONArray("data");
    }

    public JSONArray pullSessionsByTime(long from, long modifyFrom) throws JSONException, ApiException2 {
        JSONObject data = new JSONObject();
        data.put("userMsgId", from);
        data.put("lastModifiedTime", modifyFrom);
        // modifyFrom goes into the body as lastModifiedTime and into the query string next to
        // from.
        Request request = new HttpRequest(apiUrl + "zas/session/pullSessionByTime?from=" + from + "&modifyFrom=" + modifyFrom);
        request.setBody(data);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONArray("data");
    }

    public void checkGroupMembership(String groupToken) throws ImException {
        // The returned details are discarded, so only the failure of the call matters. A
        // JSONException is swallowed, and any ApiException2 code other than 1013 also returns
        // normally.
        try {
            new ChatGroupApi().queryGroupDetails(groupToken);
        } catch (JSONException e) {

        } catch (ApiException2 apiException2) {
            // For example, code 1013 raises ImException, while code 500 returns as though the
            // check had passed.
            if (apiException2.getCode() == 1013) {
                throw new ImException();
            }
        }
    }

    /**
     * Same error handling as checkGroupMembership: only code 1013 is rethrown.
     */
    public void checkTeamMembership(String teamToken) throws ImException {
        try {
            new ChatClassApi().queryTeamDetails(teamToken);
        } catch (JSONException e) {

        } catch (ApiException2 apiException2) {
            if (apiException2.getCode() == 1013) {
                throw new ImException();
            }
        }
    }
}
