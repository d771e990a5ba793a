/*
 * Wraps server endpoints for upload tokens, OSS config, QR codes, rule configs, package upgrades,
 * startup content, push binding and speech records. Every method follows one path: it builds a
 * GetRequest with query parameters or an HttpRequest with a JSON body, and executes it
 * synchronously on the HttpClient singleton. checkResponse then accepts only code 0, and the
 * method pulls "data" out of the envelope. Unlike BaseApi's SMS calls, most methods use
 * getJSONObject or getJSONArray, so a missing or mistyped "data" throws JSONException instead of
 * returning null. Endpoint paths are appended to apiUrl directly, with no separator added.
 */
package com.drasavia.android.ptm.base.api;

import java.util.List;

import org.dxw.http.GetRequest;
import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.dxw.http.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessApi extends BaseApi {
    /**
     * The bizType argument is sent as the "appId" query parameter.
     */
    public JSONObject getUploadToken(String bizType) throws JSONException, ApiException2 {
        Request request = new GetRequest(apiUrl + "jbw/oss/getUploadToken");
        request.addParam("appId", bizType);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * Same parameter mapping as getUploadToken: bizType goes out as "appId".
     */
    public JSONObject getOssConfig(String bizType) throws JSONException, ApiException2 {
        Request request = new GetRequest(apiUrl + "jbw/oss/config");
        request.addParam("appId", bizType);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * The session key goes in the query string, and "data" must be a JSON array.
     */
    public JSONArray findHeadPortrait(final String sessionKey) throws JSONException, ApiException2 {
        Request request = new GetRequest(apiUrl + "zas/groupChat/findHeadPortrait");
        request.addParam("sessionKey", sessionKey);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONArray("data");
    }

    /**
     * Mode 2 and mode 1 hit the same endpoint. Only the "mode" string ("2" or "1") and the meaning
     * of "key" differ.
     */
    public JSONObject createQrcodeMode2(String key) throws JSONException, ApiException2 {
        JSONObject data = new JSONObject();
        data.put("mode", String.valueOf(2));
        data.put("key", key);

        Request request = new HttpRequest(apiUrl + "zas/qrcode/createQrcodeUrlByMode");
        request.setBody(data);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * The password travels in the body's "key" field, with mode "1".
     */
    public JSONObject createQrcodeMode1(String password) throws JSONException, ApiException2 {
        JSONObject data = new JSONObject();
        data.put("mode", String.valueOf(1));
        data.put("key", password);

        Request request = new HttpRequest(apiUrl + "zas/qrcode/createQrcodeUrlByMode");
        request.setBody(data);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONObject parseQrcode(String content) throws JSONException, ApiException2 {
        JSONObject data = new JSONObject();
        data.put("content", content);

        Request request = new HttpRequest(apiUrl + "zas/qrcode/parseQrcode");
        request.setBody(data);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * masterKey is sent twice, as the "target" query parameter (concatenated without URL encoding)
     * and as "masterKey" in the body. The rule codes are wrapped into a JSONArray.
     */
    public JSONArray findRuleConfigByCodes(String masterKey, List<String> ruleCodes) throws JSONException, ApiException2 {
        JSONObject data = new JSONObject();
        data.put("masterKey", masterKey);
        data.put("ruleCodeList", new JSONArray(ruleCodes));

        Request request = new HttpRequest(apiUrl + "zas/rule/findUserRuleConfigByRuleCode?target=" + masterKey);
        request.setBody(data);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONArray("data");
    }

    /**
     * The caller's array goes out unchanged under "ruleConfigList".
     */
    public JSONObject saveRuleConfig(JSONArray data) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("ruleConfigList", data);

        Request request = new HttpRequest(apiUrl + "zas/rule/ruleConfig");
        request.setBody(json);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * Returns the whole envelope, not just "data". packId goes out as "appk" and packName as
     * "appv". This path is in SessionInterceptor's no-login list, so it can run without a session.
     */
    public JSONObject upgradePackage(int packId, String packName) throws JSONException, ApiException2 {
        Request request = new GetRequest(apiUrl + "jbw/package/upgrade");
        request.addParam("appk", String.valueOf(packId));
        request.addParam("appv", packName);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response;
    }

    /**
     * This path is also in the no-login list, while the startup notice below is not.
     */
    public JSONObject getStartupCover() throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "jbw/startup/cover");
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONObject getStartupNotice() throws JSONException, ApiException2 {
        GetRequest request = new GetRequest(apiUrl + "jbw/startup/notice");
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * Returns the whole envelope. SessionInterceptor lets this path through even when no session
     * id is stored.
     */
    public JSONObject bindPushClient(String clientId) throws JSONException, ApiException2 {
        Request request = new GetRequest(apiUrl + "zas/push/bindClientDevicePush");
        request.addParam("cid", clientId);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response;
    }

    /**
     * The caller's JSON is the request body as-is. Success is only checked, and nothing is
     * returned.
     */
    public void addConvertRecord(JSONObject json) throws ApiException2, JSONException {
        Request request = new HttpRequest(apiUrl + "jbw/speech/addConvertRecord");
        request.setBody(json);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }

    /**
     * usage maps to "bizType" and platform to "platformType".
     */
    public JSONObject getSpeechAccessToken(String usage, String platform) throws JSONException, ApiException2 {
        Request request = new GetRequest(apiUrl + "jbw/speech/getAccessTokenAndKey");
        request.addParam("bizType", usage);
        request.addParam("platformType", platform);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    public JSONObject querySpeechByFileKey(String fileKey, String bizType) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("bizType", bizType);
        json.put("fileKey", fileKey);

        Request request = new HttpRequest(apiUrl + "jbw/speech/queryByFileKey");
        request.setBody(json);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
        return response.getJSONObject("data");
    }

    /**
     * mark becomes "authorizeName" and deviceId becomes "authorizeValue". Only success is checked.
     */
    public void reportDeviceAuthorize(String mark, String deviceId) throws JSONException, ApiException2 {
        JSONObject json = new JSONObject();
        json.put("authorizeName", mark);
        json.put("authorizeValue", deviceId);

        Request request = new HttpRequest(apiUrl + "jbw/device/authorize/report");
        request.setBody(json);
        JSONObject response = HttpClient.getInstance().execute(request);
        checkResponse(request, response);
    }
}
