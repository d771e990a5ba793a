/*
 * Checks the JSON envelope that every call in this API layer returns, and sends or validates SMS
 * captchas against the auth URL. Each call builds a request, runs it synchronously through the
 * shared HttpClient, then passes the parsed response to a check method. The check throws
 * ApiException2 unless the integer "code" is accepted. A null response becomes error -1. The
 * "message" and "msg" texts are carried into the exception.
 */
package com.drasavia.android.ptm.base.api;

import org.dxw.http.BaseRequest;
import org.dxw.http.HttpClient;
import org.dxw.http.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi {
    public static final String authUrl = ApiConfig.AUTH_URL;
    public static final String apiUrl = ApiConfig.API_URL;

    /**
     * A null response, as when nothing could be parsed, is reported with code -1 and no message
     * text.
     */
    protected void checkNotNull(BaseRequest request, JSONObject response) throws ApiException2 {
        if (response == null) {
            throw new ApiException2(request, -1);
        }
    }

    /**
     * Works like checkCode, but one server code is rewritten before it is thrown. With
     * validHttpCode 413, errorCode -101 and validCodes {0}, code 0 passes, 413 is thrown as -101,
     * and 500 is thrown as 500. If validCodes is empty, every response throws.
     */
    protected void checkCodeMapped(BaseRequest request, JSONObject response, int validHttpCode, int errorCode, int... validCodes) throws ApiException2, JSONException {
        checkNotNull(request, response);
        // getInt throws JSONException when "code" is missing or not numeric, so a malformed
        // envelope never passes.
        int responseCode = response.getInt("code");
        String responseMsg = response.optString("message");
        // optString gives "" when a key is absent, so the exception always gets non-null texts.
        String responseExtra = response.optString("msg");
        boolean valid = false;
        for (int code : validCodes) {
            valid = responseCode == code;
            if (valid) {
                break;
            }
        }
        if (!valid) {
            throw new ApiException2(request, responseCode == validHttpCode ? errorCode : responseCode, responseMsg, responseExtra);
        }
    }

    /**
     * Only code 0 passes, and a server 400 is thrown as the caller's errorCode.
     */
    protected void checkCodeFallback(BaseRequest request, JSONObject response, int errorCode) throws ApiException2, JSONException {
        checkCodeMapped(request, response, 400, errorCode, 0);
    }

    /**
     * Same outcome as checkCode(request, response, 0).
     */
    protected void checkResponse(BaseRequest request, JSONObject response) throws ApiException2, JSONException {
        checkNotNull(request, response);
        int responseCode = response.getInt("code");
        String responseMsg = response.optString("message");
        String responseExtra = response.optString("msg");
        if (responseCode != 0) {
            throw new ApiException2(request, responseCode, responseMsg, responseExtra);
        }
    }

    /**
     * The loop stops at the first match. Duplicate entries in validCodes change nothing.
     */
    protected void checkCode(BaseRequest request, JSONObject response, int... validCodes) throws ApiException2, JSONException {
        checkNotNull(request, response);
        int responseCode = response.getInt("code");
        String responseMsg = response.optString("message");
        String responseExtra = response.optString("msg");
        boolean valid = false;
        for (int code : validCodes) {
            valid = responseCode == code;
            if (valid) {
                break;
            }
        }
        if (!valid) {
            throw new ApiException2(request, responseCode, responseMsg, responseExtra);
        }
    }

    /**
     * The paths here are appended to authUrl with a leading slash, and the business-code number is
     * sent as a string.
     */
    public JSONObject sendSmsCaptcha(String mobile, int bizCode) throws ApiException2, JSONException {
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        data.put("smsBizCode", String.valueOf(bizCode));

        HttpRequest request = new HttpRequest(authUrl + "/sendSmsCaptcha");
        request.setBody(data);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        // A 413 from the server surfaces to callers as -101.
        checkCodeMapped(request, response, 413, -101, 0);

        // optJSONObject returns null when "data" is absent or not an object, so callers must
        // handle null.
        return response.optJSONObject("data");
    }

    /**
     * The smsToken comes from the caller, and a 413 is mapped to -101 exactly as when sending.
     */
    public JSONObject validateSmsCaptcha(String mobile, String captcha, String smsToken, int bizCode) throws ApiException2, JSONException {
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        data.put("captcha", captcha);
        data.put("smsToken", smsToken);
        data.put("smsBizCode", String.valueOf(bizCode));

        HttpRequest request = new HttpRequest(authUrl + "/validateSmsCaptcha");
        request.setBody(data);

        HttpClient client = HttpClient.getInstance();
        JSONObject response = client.execute(request);
        checkCodeMapped(request, response, 413, -101, 0);

        return response.optJSONObject("data");
    }
}
