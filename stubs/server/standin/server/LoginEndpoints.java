/*
 * Stand-in for the login endpoint of the app's HTTP API (password login issuing the session id and
 * IM token).
 */
package standin.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the login service: password login (orgAppLogin) against the accounts file.
 */
public class LoginEndpoints {

    public static final int CODE_BAD_PASSWORD = 1002;

    private final Accounts accounts;

    public LoginEndpoints(Accounts accounts) {
        this.accounts = accounts;
    }

    public void register(ApiServer api) {
        api.register("orgAppLogin", this::login);
    }

    /**
     * {mobile, password} gives a session id (loginInfoVO.jlbsessionid) and the user's data with
     * its IM token (userInfoDTO).
     */
    private ApiServer.Reply login(ApiServer.Call call) {
        JsonObject body = call.json();
        String mobile = ImServer.string(body, "mobile");
        String sessionId = accounts.login(mobile, ImServer.string(body, "password"));
        if (sessionId == null) {
            return ApiServer.Reply.error(CODE_BAD_PASSWORD, "手机号或密码错误");
        }
        Accounts.Account account = accounts.byMobile(mobile);
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("jlbsessionid", sessionId);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("appAccountId", account.uid);
        userInfo.addProperty("imUserToken", account.imToken);
        userInfo.addProperty("avatar", "");
        userInfo.addProperty("nickName", account.nickName);
        userInfo.addProperty("accountType", "teacher");
        userInfo.addProperty("gender", String.valueOf(account.gender));
        userInfo.addProperty("mobile", account.mobile);
        JsonObject data = new JsonObject();
        data.add("loginInfoVO", loginInfo);
        data.add("userInfoDTO", userInfo);
        return ApiServer.Reply.ok(data);
    }
}
