/*
 * Wraps the account endpoints of the server as blocking calls. Each method builds a JSONObject
 * body, or query parameters for a GET, sends it through the shared HttpClient singleton, and
 * passes the request and response to the inherited checkResponse. It then returns the response's
 * "data" member, the whole response or nothing. Login, logout and password setting go to paths
 * joined to authUrl with a leading slash, and the rest go to paths joined to apiUrl without one.
 * No fields are declared here; the base URLs come from BaseApi, and every method can throw
 * ApiException2 or JSONException to its caller.
 */
package com.drasavia.ptm.account.api;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BaseApi;

import org.dxw.http.GetRequest;
import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi extends BaseApi{


    /**
     * Returns normally only when the response passes both checks. checkCodeFallback is given the
     * code -101 and runs before the general checkResponse, so its check on that code comes first.
     */
    public void checkMobileRegistered(String mobile) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);

        HttpRequest request = new HttpRequest(apiUrl + "zuc/checkMobileRegistered");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkCodeFallback(request, response, -101);
        checkResponse(request, response);
    }


    /**
     * Uses optJSONObject, so a response without an object in "data" yields null rather than an
     * exception; loginWithCaptcha uses getJSONObject and throws JSONException in that case.
     */
    public JSONObject loginWithPassword(String mobile, String password, String cid) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("password", password);
        json.put("cid", cid);

        HttpRequest request = new HttpRequest(authUrl + "/orgAppLogin");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.optJSONObject("data");
    }


    /**
     * Posts to the same orgAppLogin path as the password login; the body carries captcha and
     * smsToken in place of password.
     */
    public JSONObject loginWithCaptcha(String mobile, String captcha, String token, String cid) throws ApiException2, JSONException {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("captcha", captcha);
        json.put("smsToken", token);
        json.put("cid", cid);

        HttpRequest request = new HttpRequest(authUrl + "/orgAppLogin");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }



    /**
     * Sends mobile and password to an authUrl path. setPasswordByCode below instead sends its
     * mobile under authMobile, together with an authToken, to an apiUrl path.
     */
    public void setPassword(String mobile, String password) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("password", password);
        HttpRequest request = new HttpRequest(authUrl + "/setPassword");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }


    public void setPasswordByCode(String mobile, String password, String authToken) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("authMobile", mobile);
        json.put("authToken", authToken);
        json.put("password", password);
        HttpRequest request = new HttpRequest(apiUrl + "zuc/security/setPasswordByCode");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }



    /**
     * optBoolean yields false when "data" is missing or not a boolean, so the returned Boolean is
     * never null.
     */
    public Boolean updateGender(String gender) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("gender", gender);
        HttpRequest request = new HttpRequest(apiUrl + "zuc/jduser/user/updateUserGender");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);

        return response.optBoolean("data");
    }


    /**
     * Plain GET with no parameters; returns null when "data" is not an array.
     */
    public JSONArray getWorkModules() throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "ews-app/app/org/work_module");

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.optJSONArray("data");
    }


    /**
     * Sends an empty JSON object as the body and returns the whole checked response rather than
     * its "data".
     */
    public JSONObject logout() throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        HttpRequest request = new HttpRequest(authUrl + "/orgAppLogout");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);

        return response;
    }


    /**
     * The cid travels as a query parameter of a GET, not in a body.
     */
    public JSONObject unbindPushDevice(String cid) throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "zas/push/unbindClientDevicePush");
        request.addParam("cid", cid);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);

        return response;
    }


    /**
     * The same fixed jucAppId string is added to both the third-party login and the bind request.
     * The data object is required here, so its absence throws JSONException.
     */
    public JSONObject thirdLogin(int thirdSource, String appId, String code) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("thirdSource", thirdSource);
        json.put("appId", appId);
        json.put("code", code);
        json.put("jucAppId", "YOUR_JUC_APP_ID");

        HttpRequest request = new HttpRequest(apiUrl + "zuc/third/thirdLogin");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }


    /**
     * Combines the third-party identity (thirdSource, appId, openId) with the phone number,
     * captcha and smsToken in one body.
     */
    public JSONObject bindThirdAccount(String mobile, String captcha, String token, String openId, int thirdSource,
                                       String appId) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("thirdSource", thirdSource);
        json.put("appId", appId);
        json.put("openId", openId);
        json.put("jucAppId", "YOUR_JUC_APP_ID");
        json.put("mobile", mobile);
        json.put("captcha", captcha);
        json.put("smsToken", token);

        HttpRequest request = new HttpRequest(apiUrl + "zuc/third/bindThirdAccount");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }


    /**
     * Returns nothing; a caller learns the outcome only from whether this call throws.
     */
    public void checkMobileBindOtherThird(String mobile, String openId, String appId) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("mobile", mobile);
        json.put("appId", appId);
        json.put("openId", openId);

        HttpRequest request = new HttpRequest(apiUrl + "zuc/third/checkMobileBindOtherThird");
        request.setBody(json);

        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }


}
