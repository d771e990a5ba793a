/*
 * Runs account login, logout, SMS captcha and related calls against the server and keeps the local
 * session in AccountPrefs. Login calls pass the response JSON to one of two parsers: saveLoginInfo
 * reads loginInfoDTO and the server fillStatus, while saveLoginInfoV2 reads loginInfoVO and stores
 * fill status 7 with an entry time. The SMS flow has an order: requestSmsToken stores the smsToken
 * in PreferenceHelper and verifySmsToken reads it back, so verification needs a prior request. The
 * push client id comes from PreferenceHelper under key_push_client_id.
 */
package com.drasavia.ptm.account.service;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drasavia.android.ptm.base.AppUtils.PreferenceHelper;
import com.drasavia.android.ptm.base.BaseApi;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.ptm.account.api.AccountApi;
import com.drasavia.ptm.account.model.ShortcutItem;
import com.drasavia.ptm.account.service.model.CaptchaResult;
import com.drasavia.ptm.account.service.model.ThirdPartyLoginResult;

import java.util.ArrayList;
import java.util.List;

import org.dxw.http.HttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountService extends BaseApi {
    private AccountPrefs prefs;
    private Context context;

    public static AccountService create(Context context) {
        return new AccountService(context);
    }

    public AccountService(Context context) {
        super(context);
        prefs = new AccountPrefs(context);
        this.context = context;
    }


    /**
     * Has no return value, so a caller learns the result only from an exception.
     */
    public void checkMobileRegistered(String mobile) throws ApiException2, JSONException {
        AccountApi api = new AccountApi();
        api.checkMobileRegistered(mobile);
    }

    private int parseLogin(JSONObject json) throws JSONException {
        return saveLoginInfo(json);
    }

    /**
     * optJSONObject gives null for a missing loginInfoDTO or userInfoDTO, and the next dereference
     * then throws NullPointerException. getLong and getString throw JSONException when
     * appAccountId or mobile is absent. Both failures happen before saveLoginSession, so a bad
     * response stores nothing.
     */
    private int saveLoginInfo(JSONObject json) throws JSONException {
        JSONObject loginInfo = json.optJSONObject("loginInfoDTO");
        JSONObject userInfo = json.optJSONObject("userInfoDTO");
        String sessionId = loginInfo.optString("jLBSESSIONID");
        // Defaults to 0 when absent, which isFullyLoggedIn treats as incomplete because 0 & 7 is
        // 0.
        int userFillStatus = loginInfo.optInt("fillStatus",0);
        long appAccountId = userInfo.getLong("appAccountId");
        String userToken = userInfo.optString("imUserToken");
        String avatar = userInfo.optString("avatar");
        String nickName = userInfo.optString("nickName");
        String accountType = userInfo.optString("accountType");
        String gender = userInfo.optString("gender");
        String mobile = userInfo.getString("mobile");
        prefs.saveLoginSession(appAccountId, userToken, mobile, nickName, avatar, sessionId, accountType,gender,userFillStatus);
        return userFillStatus;
    }


    /**
     * Uses the V2 parser, so a successful password login always records fill status 7 and returns
     * 7.
     */
    public int loginWithCredentials(String mobile, String password) throws ApiException2, JSONException {
        AccountApi api = new AccountApi();
        JSONObject json = api.loginWithPassword(mobile, password, PreferenceHelper.get(context).getString("key_push_client_id"));
        return saveLoginInfoV2(json);
    }

    /**
     * Also goes to the V2 parser, through parseLoginV2, and returns 7 on success.
     */
    public int loginWithSmsCode(String mobile, String code, String smsToken) throws ApiException2, JSONException {
        AccountApi api = new AccountApi();
        JSONObject json = api.loginWithCaptcha(mobile, code, smsToken, PreferenceHelper.get(context).getString("key_push_client_id"));
        return parseLoginV2(json);
    }

    private int  parseLoginV2(JSONObject json) throws JSONException {
        return saveLoginInfoV2(json);
    }
    /**
     * Parses with the older saveLoginInfo, so the returned value is the server's fillStatus rather
     * than a fixed 7.
     */
    public int bindThirdAccount(String mobile, String captcha, String smsToken, String openId, int thirdSource, String appId) throws JSONException, ApiException2 {
        AccountApi api = new AccountApi();
        JSONObject o = api.bindThirdAccount(mobile, captcha, smsToken, openId, thirdSource, appId);
        return parseLogin(o);
    }
    /**
     * The uid and mobile are read before clear, because clear erases them. A null reason skips
     * the report. The HTTP client is reset only after local data is gone.
     */
    @SuppressLint("DefaultLocale")
    public void logout(String reason) {
        if (reason != null) {
            reportException(new Exception(String.format("%d:%s logout for reason %s", prefs.getLong("key_uid"), prefs.getString("mobile"), reason)));
        }
        prefs.clear();
        HttpClient.getInstance().reset();
    }

    /**
     * Only tells the server. Local prefs and the HTTP client stay as they are until logout is
     * called.
     */
    public void logoutFromServer() throws JSONException, ApiException2 {
        AccountApi api = new AccountApi();
        api.logout();
    }

    public void unbindPushClient() throws JSONException, ApiException2 {
        AccountApi api = new AccountApi();
        api.unbindPushDevice(PreferenceHelper.get(context).getString("key_push_client_id"));
    }

    public Boolean updateGender(String gender) throws JSONException, ApiException2 {
        AccountApi api = new AccountApi();
        return api.updateGender(gender);
    }

    /**
     * A null array yields an empty list and missing fields become "". An element that is not an
     * object makes getJSONObject throw JSONException, and no partial list is returned.
     */
    public List<ShortcutItem> getShortcuts() throws JSONException, ApiException2 {
        List<ShortcutItem> shortcutItems = new ArrayList<>();
        AccountApi api = new AccountApi();
        JSONArray array = api.getWorkModules();
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                ShortcutItem item = new ShortcutItem();
                JSONObject object = array.getJSONObject(i);
                item.setIcon(object.optString("icon", ""));
                item.setAppId(object.optString("appId", ""));
                item.setTitle(object.optString("title", ""));
                item.setForwardParams(object.optString("forwardParams", ""));
                shortcutItems.add(item);
            }
        }
        return shortcutItems;
    }

    /**
     * Scene 3 first calls checkMobileRegistered, so an exception there stops the request before any SMS.
     * Scene 3 then asks for captcha type 3002, and scenes 2 (login) and 4 (third-party binding) for
     * 3001. Any other scene sends nothing and stores nothing. The returned smsToken is saved for
     * verifySmsToken.
     */
    public void requestSmsToken(String mobile, int scene) throws ApiException2, JSONException {
        if (scene == 3) {
            checkMobileRegistered(mobile);
        }
        JSONObject json = null;
        if (scene == 2 || scene == 4) {
            com.drasavia.android.ptm.base.api.BaseApi api = new com.drasavia.android.ptm.base.api.BaseApi();
            json = api.sendSmsCaptcha(mobile, 3001);
        }
        if (scene == 3) {
            com.drasavia.android.ptm.base.api.BaseApi api = new com.drasavia.android.ptm.base.api.BaseApi();
            json = api.sendSmsCaptcha(mobile, 3002);
        }
        if (json != null) {
            PreferenceHelper.get(getContext()).putString("smsToken", json.optString("smsToken"));
        }
    }

    public CaptchaResult verifySmsToken(String mobile, String code, int scene) throws ApiException2, JSONException {
        CaptchaResult result = new CaptchaResult();
        String smsToken = PreferenceHelper.get(getContext()).getString("smsToken");
        com.drasavia.android.ptm.base.api.BaseApi api = new com.drasavia.android.ptm.base.api.BaseApi();
        // Every scene other than 3 maps to captcha type 3001 here, whereas requestSmsToken sends
        // nothing for scenes other than 2, 3 and 4. The new smsToken from the response is only
        // returned in the result and is not written back to PreferenceHelper.
        int captchaType = 3002;
        if (scene != 3) captchaType = 3001;
        JSONObject json = api.validateSmsCaptcha(mobile, code, smsToken, captchaType);
        result.setSmsToken(json.optString("smsToken"));
        return result;
    }

    /**
     * There are three outcomes, checked in order. If needBindMobile is 1, the result carries only
     * the openId with Integer.MIN_VALUE. Otherwise, if thirdBindExpired is 1, it carries mobile
     * and openId with 1073741824. Otherwise the response is parsed as a full login and the result
     * carries the stored fill status. Only the last path writes to AccountPrefs, and getInt throws
     * JSONException if a flag it reads is absent.
     */
    public ThirdPartyLoginResult thirdPartyLogin(int thirdSource, String appId, String code) throws JSONException, ApiException2 {
        AccountApi api = new AccountApi();
        JSONObject json = api.thirdLogin(thirdSource, appId, code);
        boolean needBindMobile = json.getInt("needBindMobile") == 1 ;
        if (needBindMobile) {
            String openId = json.getString("openId");
            return new ThirdPartyLoginResult(openId,Integer.MIN_VALUE);
        }
        boolean thirdBindExpired = json.getInt("thirdBindExpired") == 1;
        if (thirdBindExpired) {
            String mobile = json.getJSONObject("userInfoDTO").getString("mobile");
            String openId = json.getString("openId");
            return new ThirdPartyLoginResult(mobile,openId,1073741824);
        }
        return  new ThirdPartyLoginResult(parseLogin(json));
    }

    public void setPassword(String mobile, String password) throws ApiException2, JSONException {
        AccountApi api = new AccountApi();
        api.setPassword(mobile, password);
    }

    public void setPasswordByCode(String mobile, String  password, String smsToken) throws JSONException, ApiException2 {
        AccountApi api = new AccountApi();
        api.setPasswordByCode(mobile, password, smsToken);
    }

    /**
     * Like checkMobileRegistered, this reports only through exceptions.
     */
    public void checkMobileBindOtherThird(String mobile, String openId, String appId) throws JSONException, ApiException2 {
        AccountApi api = new AccountApi();
        api.checkMobileBindOtherThird(mobile, openId, appId);
    }

    /**
     * Reads different key names than saveLoginInfo: loginInfoVO and the lowercase jlbsessionid.
     * The server fillStatus is not read, and entryTime defaults to 0 when absent. Missing objects,
     * appAccountId or mobile fail the same way as in saveLoginInfo, before anything is saved.
     */
    private int saveLoginInfoV2(JSONObject json) throws JSONException {
        JSONObject loginInfo = json.optJSONObject("loginInfoVO");
        JSONObject userInfo = json.optJSONObject("userInfoDTO");
        String sessionId = loginInfo.optString("jlbsessionid");
        long appAccountId = userInfo.getLong("appAccountId");
        String userToken = userInfo.optString("imUserToken");
        String avatar = userInfo.optString("avatar");
        String nickName = userInfo.optString("nickName");
        String accountType = userInfo.optString("accountType");
        String gender = userInfo.optString("gender");
        String mobile = userInfo.getString("mobile");
        long entryTime = userInfo.optLong("entryTime");
        // this login path always stores the fully filled status
        prefs.saveLoginSessionWithEntryTime(appAccountId, userToken, mobile, nickName, avatar, sessionId, accountType,gender, 7,entryTime);
        return 7;
    }
}
