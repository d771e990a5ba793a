/*
 * Wraps user-profile and child-record endpoints with the same pattern as the account calls. Each
 * method builds a JSONObject body or GET parameters, sends it through the HttpClient singleton and
 * checks it with the inherited checkResponse, then returns "data", the whole response or nothing.
 * All four child update methods post to the same modifyChildDetail path, each carrying childId
 * plus one changed field.
 */
package com.drasavia.ptm.account.api;

import android.text.TextUtils;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;

import org.dxw.http.GetRequest;
import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.dxw.http.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BaseApi{


    /**
     * The request is typed as the Request supertype; the body is set and the call is executed the
     * same way, and the whole checked response is returned.
     */
    public JSONObject getRandomResources(String randomType) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("randomType", randomType);
        Request request = new HttpRequest(apiUrl + "zuc/jduser/user/randomResources");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);

        return response;
    }


    /**
     * Each argument that is null or empty is left out of the body, so only the given fields are
     * sent; with all three empty, an empty object is sent. The icon argument goes under the avatar
     * key.
     */
    public void updateInfo(String nickName, String gender, String icon) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        if(!TextUtils.isEmpty(nickName)) json.put("nickName", nickName);
        if(!TextUtils.isEmpty(gender)) json.put("gender", gender);
        if(!TextUtils.isEmpty(icon)) json.put("avatar", icon);

        HttpRequest request = new HttpRequest(apiUrl + "zuc/jduser/user/updateInfo");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }


    /**
     * childId is sent as a string query parameter here, while the other child calls put it in the
     * body as a number. Missing or non-boolean data counts as false.
     */
    public Boolean checkChildDetailChanged(long userId) throws ApiException2, JSONException {
        GetRequest request = new GetRequest(apiUrl + "zas/record/checkChildDetailChanged");
        request.addParam("childId", String.valueOf(userId));

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);

        return response.optBoolean("data", false);
    }


    /**
     * getJSONObject throws JSONException if the checked response has no object under "data".
     */
    public JSONObject getChildInfo(long userId) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("childId", userId);

        HttpRequest request = new HttpRequest(apiUrl + "zas/record/queryChildInfoById");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }


    /**
     * Sends only childId and avatar, so the endpoint receives a single field per call. The
     * nickname, gender and birthday variants below differ only in that key.
     */
    public void updateChildAvatar(long userId, String icon) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("childId", userId);
        json.put("avatar", icon);

        HttpRequest request = new HttpRequest(apiUrl + "zas/record/modifyChildDetail");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }


    public void updateChildNickName(long userId, String nickName) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("childId", userId);
        json.put("nickName", nickName);

        HttpRequest request = new HttpRequest(apiUrl + "zas/record/modifyChildDetail");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }


    public void updateChildGender(long userId, int gender) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("childId", userId);
        json.put("gender", gender);

        HttpRequest request = new HttpRequest(apiUrl + "zas/record/modifyChildDetail");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }

    /**
     * birthday is written as the long it receives, with no conversion.
     */
    public void updateChildBirthday(long userId, long birthday) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("childId", userId);
        json.put("birthday", birthday);

        HttpRequest request = new HttpRequest(apiUrl + "zas/record/modifyChildDetail");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }


    /**
     * Returns null rather than throwing when "data" is not an array.
     */
    public JSONArray getCurrentClassList(long childId) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("childId", childId);

        HttpRequest request = new HttpRequest(apiUrl + "zas/record/queryCurrentClassInfoList");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.optJSONArray("data");
    }


    /**
     * currentPage and pageSize are forwarded unchanged, with no range check.
     */
    public JSONArray getHistoryClassList(long childId, int currentPage, int pageSize) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("childId", childId);
        json.put("currentPage", currentPage);
        json.put("pageSize", pageSize);

        HttpRequest request = new HttpRequest(apiUrl + "zas/record/queryHistoryClassInfoList");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.optJSONArray("data");
    }


}
