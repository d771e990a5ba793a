/*
 * Wraps the user and contact endpoints: keyword search, remark names, profiles, applications,
 * contact groups, rule configuration, remarks and the shield user list. Most methods put their
 * fields in a JSON body sent by HttpRequest. queryRuleConfigIncrement and queryUserRemark instead
 * use a QueryRequest with a timestamp parameter. Every method runs through
 * HttpClient.getInstance() and calls checkResponse before reading "data". Results come back as a
 * JSONArray or a JSONObject depending on the endpoint. getJSONArray and getJSONObject throw when
 * "data" is missing, while optJSONObject returns null.
 */
package com.drasavia.ptm.contacts.api;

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
 * Api for im user.
 */
public class ContactApi extends BaseApi {

    /**
     * Search users by keyword.
     */
    public JSONArray searchUserByKey(String keyword, int pageSize, int index) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // Paging is sent twice: pageSize and currentPage in the body, and pageSize and index in
        // the URL. For pageSize 20 and index 2 the URL ends "?pageSize=20&index=2" and the body
        // holds currentPage 2.
        requestBody.put("keyword", keyword);
        requestBody.put("pageSize", pageSize);
        requestBody.put("currentPage", index);

        HttpRequest request = new HttpRequest(apiUrl + "zas/user/searchUserByKey?pageSize=" + pageSize + "&index=" + index);
        request.setBody(requestBody);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        // getJSONArray throws JSONException if "data" is absent or is not an array.
        return response.getJSONArray("data");
    }

    /**
     * modify remarkName.
     */
    public void modifyUserMarkName(String userToken, String remarkName) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        requestBody.put("userToken", userToken);
        // A null remarkName is dropped from the body, because JSONObject.put with a null value
        // removes the key.
        requestBody.put("remarkName", remarkName);

        HttpRequest request = new HttpRequest(apiUrl + "zas/user/modifyUserMarkName");
        request.setBody(requestBody);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    /**
     * query user profile by token.
     */
    public JSONObject queryUserProfile(String userToken) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // String.valueOf turns a null token into the text "null" rather than dropping the key. The
        // token is also appended to the URL as the token parameter.
        requestBody.put("userToken", String.valueOf(userToken));

        HttpRequest request = new HttpRequest(apiUrl + "zas/user/queryUserProfile?token=" + userToken);
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);

        // optJSONObject returns null when the profile "data" is absent.
        return response.optJSONObject("data");
    }

    /**
     * send an apply message to a user.
     */
    public void userApplyMsg(String userToken, String applyContent) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // Both values pass through String.valueOf, so a null token or content is sent as the text
        // "null" rather than being omitted.
        requestBody.put("recieveUserToken", String.valueOf(userToken));
        requestBody.put("applyContent", String.valueOf(applyContent));

        HttpRequest request = new HttpRequest(apiUrl + "zas/user/userApplyMsg");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public void agreeUserApply(final long applyId) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // The application id is sent as a JSON number.
        requestBody.put("applyId", applyId);

        HttpRequest request = new HttpRequest(apiUrl + "zas/user/agreeUserApply");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public void delUser(String userToken) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // The body holds only the token of the user to delete.
        requestBody.put("userToken", userToken);

        HttpRequest request = new HttpRequest(apiUrl + "zas/user/delUser");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }


    public void delApplyHistory(final long applyId) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // This uses the same applyId body shape as agreeUserApply, sent to the history-deletion
        // endpoint.
        requestBody.put("applyId", applyId);

        HttpRequest request = new HttpRequest(apiUrl + "zas/user/delApplyHistory");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    /**
     * The parameter order here is index then pageSize, the reverse of searchUserByKey's pageSize
     * then index, so check the order at call sites.
     */
    public JSONArray applyList(int index, int pageSize) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        requestBody.put("currentPage", index);
        requestBody.put("pageSize", pageSize);

        HttpRequest request = new HttpRequest(apiUrl + "zas/user/applyList");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);

        // The application list is read as an array and throws JSONException if "data" is not one.
        return response.getJSONArray("data");
    }

    public JSONObject addGroup(String groupName) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // The group name is the only body field.
        requestBody.put("name", groupName);

        HttpRequest request = new HttpRequest(apiUrl + "zas/group/addGroup");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);

        // optJSONObject may return null if the server sends no "data".
        return response.optJSONObject("data");
    }

    public void modifyGroupName(long groupId, String groupName) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // The group is identified by its numeric id; a null name removes the key from the body.
        requestBody.put("groupId", groupId);
        requestBody.put("name", groupName);

        HttpRequest request = new HttpRequest(apiUrl + "zas/group/modifyGroupName");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public void delUserGroup(long groupId) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // The body holds only the group id.
        requestBody.put("groupId", groupId);

        HttpRequest request = new HttpRequest(apiUrl + "zas/group/delUserGroup");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }


    public void modifyUserGroup(long groupId, String userToken) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // The group id and user token are sent together in one body.
        requestBody.put("groupId", groupId);
        requestBody.put("userToken", userToken);

        HttpRequest request = new HttpRequest(apiUrl + "zas/group/modifyUserGroup");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
    }

    public JSONObject queryRuleConfigIncrement(long version) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/rule/queryRuleConfigIncrement");
        // The version goes out as a decimal string under lastRequestTimestamp.
        request.addParam("lastRequestTimestamp", String.valueOf(version));

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONArray findUserRuleConfigByMasterKey(String myToken, String opToken, List<String> ruleCode) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // myToken is sent as masterKey, opToken as targetKey, and the rule codes as the
        // ruleCodeList array.
        requestBody.put("masterKey", myToken);
        requestBody.put("targetKey", opToken);
        requestBody.put("ruleCodeList", new JSONArray(ruleCode));

        HttpRequest request = new HttpRequest(apiUrl + "zas/rule/findUserRuleConfigByMasterKey");
        request.setBody(requestBody);


        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        // The rule configuration comes back as an array.
        return response.getJSONArray("data");
    }

    public JSONObject queryUserRemark(long version) throws JSONException, ApiException2 {
        Request request = new QueryRequest(apiUrl + "zas/user/queryUserRemark");
        // This uses the same timestamp-parameter pattern as queryRuleConfigIncrement, for the
        // remark endpoint.
        request.addParam("lastRequestTimestamp", String.valueOf(version));

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONObject queryShieldUserList(int pageSize, int currentPage) throws JSONException, ApiException2 {
        JSONObject requestBody = new JSONObject();
        // Paging goes in the body as pageSize and currentPage, with no URL parameters.
        requestBody.put("pageSize", pageSize);
        requestBody.put("currentPage", currentPage);
        HttpRequest request = new HttpRequest(apiUrl + "zas/user/queryShieldUserList");
        request.setBody(requestBody);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkResponse(request, response);
        // The shield list returns an object from "data", unlike applyList, which returns an array.
        return response.getJSONObject("data");
    }
}
