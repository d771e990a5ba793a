/*
 * Wraps the group chat endpoints. Query methods, apart from userInfoInSession, use a QueryRequest
 * with URL parameters. Changes and userInfoInSession send a JSON body through an HttpRequest.
 * Every method runs its request through HttpClient.getInstance() and calls checkResponse before
 * reading the result. The void methods report success only by not throwing. Methods that return
 * data use getJSONObject("data"), which throws when it is absent, except userInfoInSession, which
 * uses optJSONObject and may return null.
 */
package com.drasavia.ptm.contacts.api;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.ptm.base.api.ApiConfig;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;

import java.util.List;

import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.dxw.http.QueryRequest;
import org.dxw.http.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api for chat group.
 */
public class ChatGroupApi extends BaseApi {
    /**
     * 查询我的群组
     */
    public JSONObject queryGroup(long version) throws JSONException, ApiException2 {
        Request request = new QueryRequest(ApiConfig.apiUrl + "zas/groupChat/queryGroup");
        // The version goes out as a decimal string; for example, 0 is sent as "0".
        request.addParam("lastRequestTimestamp", String.valueOf(version));

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * 查询群成员
     */
    public JSONObject queryGroupMember(String sessionKey, long version) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/groupChat/queryGroupMember");
        request.addParam("sessionKey", sessionKey);
        // The member query sends the session key and the last-request version as string
        // parameters.
        request.addParam("lastRequestTimestamp", String.valueOf(version));

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * 建群
     */
    public JSONObject createGroup(List<String> receive) throws Exception {
        // Builds the receiveUserTokens array by putting each token handed to the accumulator into
        // a fresh JSONArray. Because accept declares Exception, createGroup declares the broad
        // throws Exception.
        JSONArray array = CollectionUtils.fold(new JSONArray(), receive, new BiConsumer<JSONArray, String>() {
            @Override
            public void accept(JSONArray jsonArray, String s) throws Exception {
                jsonArray.put(s);
            }
        });
        JSONObject requestBody = new JSONObject();
        requestBody.put("receiveUserTokens", array);


        // HttpRequest carries the JSON body built above, unlike the QueryRequest calls, which send
        // only URL parameters.
        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/create");
        request.setBody(requestBody);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONObject queryGroupDetails(String itemToken) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/groupChat/queryGroupDetails");
        // The item token is sent under the sessionKey parameter name.
        request.addParam("sessionKey", itemToken);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONObject queryUserSessionBySessionKey(String itemToken) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/groupChat/queryUserSessionBySessionKey");
        // The same sessionKey parameter is sent here, but to a different endpoint from
        // queryGroupDetails.
        request.addParam("sessionKey", itemToken);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONObject invitationDetails(String
                                                sessionKey) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/groupChat/invitationDetails");
        // The invitation lookup needs only the session key; the "data" object must be present or
        // getJSONObject throws.
        request.addParam("sessionKey", sessionKey);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * 申请入群
     */
    public void join(int source, String sessionKey, String
            inviteUserToken) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // With Android's org.json, put with a null String value removes the key, so a null
        // inviteUserToken or sessionKey is left out of the body rather than sent as null.
        requestBody.put("source", source);
        requestBody.put("sessionKey", sessionKey);
        requestBody.put("inviteUserToken", inviteUserToken);


        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/join");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        // The response body is discarded once checkResponse passes; the call succeeds when no
        // exception is thrown.
        checkResponse(request, response);
    }

    /**
     * 更改群名
     */
    public void updateSessionName(String sessionKey, String name) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        requestBody.put("sessionKey", sessionKey);
        // A null name is dropped from the body by JSONObject.put instead of being sent as JSON
        // null.
        requestBody.put("name", name);


        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/updateSessionName");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public void updateUserNickInGroupChat(String sessionKey, String userToken, String nick) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        requestBody.put("sessionKey", sessionKey);
        requestBody.put("userToken", userToken);
        // The nickname is sent together with the session key and the target user's token.
        requestBody.put("nick", nick);


        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/updateUserNickInGroupChat");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public void withdrawGroup(String sessionKey) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // The body holds only the session key.
        requestBody.put("sessionKey", sessionKey);


        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/withdrawGroup");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public JSONObject queryAllGroupChatNoSpeakUser(String sessionKey) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/groupChat/queryAllGroupChatNoSpeakUser");
        // The no-speak user list is read with a plain query parameter and returned as the "data"
        // object.
        request.addParam("sessionKey", sessionKey);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * 更改群板
     */
    public void updateBoard(String sessionKey, String board) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        requestBody.put("sessionKey", sessionKey);
        // A null board removes the key from the body, in the same way as name in
        // updateSessionName.
        requestBody.put("board", board);


        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/updateBoard");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public void changeMaster(String sessionKey, String userToken) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        requestBody.put("sessionKey", sessionKey);
        // The body names the session and the user token passed in.
        requestBody.put("userToken", userToken);


        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/changeMaster");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public void pullMan(String sessionKey, List<String> receiveUserTokens) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        requestBody.put("sessionKey", sessionKey);
        // The token list is wrapped with the JSONArray collection constructor instead of a fold,
        // so this method declares only JSONException and ApiException2.
        requestBody.put("receiveUserTokens", new JSONArray(receiveUserTokens));

        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/pullMan");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    /**
     * 查询群内用户信息
     */
    public JSONObject userInfoInSession(String sessionKey, String userToken) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        requestBody.put("sessionKey", sessionKey);
        requestBody.put("userToken", userToken);

        // sessionKey travels twice, appended to the URL query string and placed in the body, while
        // userToken goes only in the body.
        HttpRequest request = new HttpRequest(apiUrl + "zas/groupChat/userInfoInSession?sessionKey=" + sessionKey);
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        // optJSONObject returns null when "data" is missing, so callers must handle a null result.
        return response.optJSONObject("data");
    }
}
