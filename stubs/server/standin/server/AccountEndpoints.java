/*
 * Stand-in for the account service (login, passwords, profile, shortcut apps, children's records).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the account service: login by password or SMS code (orgAppLogin), logout,
 * passwords, the user's profile and suggestions (zuc/*), the "Me" tab's shortcut apps and the
 * children's records (zas/record/*); rule settings are ContactsEndpoints'. Accounts come from
 * {@link Accounts}, the rest from {@link AccountData}.
 */
public class AccountEndpoints {

    public static final int CODE_NOT_REGISTERED = 400;
    public static final int CODE_NO_CHILD = 1004;
    public static final int CODE_GENDER_FIXED = 1005;

    private static final String LOGIN_CAPTCHA = "3001";
    private static final String RESET_CAPTCHA = "3002";

    private final Accounts accounts;
    private final CaptchaEndpoints captcha;
    public final AccountData data;
    private final AtomicInteger suggestion = new AtomicInteger();

    public AccountEndpoints(Accounts accounts, CaptchaEndpoints captcha, Path dataFile) throws IOException {
        this.accounts = accounts;
        this.captcha = captcha;
        this.data = new AccountData(dataFile);
    }

    public void register(ApiServer api) {
        api.register("orgAppLogin", this::login);
        api.register("orgAppLogout", call -> loggedIn(call, this::logout));
        api.register("setPassword", call -> loggedIn(call, this::setPassword));
        api.register("zuc/checkMobileRegistered", this::checkMobileRegistered);
        api.register("zuc/security/setPasswordByCode", this::setPasswordByCode);
        api.register("zuc/jduser/user/randomResources", call -> loggedIn(call, this::randomResource));
        api.register("zuc/jduser/user/updateInfo", call -> loggedIn(call, this::updateInfo));
        api.register("zuc/jduser/user/updateUserGender", call -> loggedIn(call, this::updateGender));
        api.register("ews-app/app/org/work_module", call -> loggedIn(call, this::workModules));
        api.register("zas/record/queryChildInfoById", call -> child(call, this::childInfo));
        api.register("zas/record/modifyChildDetail", call -> child(call, this::modifyChild));
        api.register("zas/record/checkChildDetailChanged", call -> child(call, (c, child) -> ApiServer.Reply.ok(new JsonPrimitive(!child.currentClasses.isEmpty()))));
        api.register("zas/record/queryCurrentClassInfoList", call -> child(call, (c, child) -> ApiServer.Reply.ok(classes(child.currentClasses, 0, Integer.MAX_VALUE))));
        api.register("zas/record/queryHistoryClassInfoList", call -> child(call, this::historyPage));
    }

    private interface ChildEndpoint {
        ApiServer.Reply handle(ApiServer.Call call, AccountData.Child child) throws Exception;
    }

    private static ApiServer.Reply loggedIn(ApiServer.Call call, ApiServer.Endpoint endpoint) throws Exception {
        return call.account == null ? ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录") : endpoint.handle(call);
    }

    /**
     * A record call of the caller's own child: childId in the query or the body.
     */
    private ApiServer.Reply child(ApiServer.Call call, ChildEndpoint endpoint) throws Exception {
        return loggedIn(call, c -> {
            String id = c.query.containsKey("childId") ? c.query.get("childId") : ImServer.string(c.json(), "childId");
            AccountData.Child child = id == null ? null : data.children.get(Long.parseLong(id));
            if (child == null || !child.parentMobile.equals(c.account.mobile)) {
                return ApiServer.Reply.error(CODE_NO_CHILD, "孩子不存在");
            }
            return endpoint.handle(c, child);
        });
    }

    private String password(Accounts.Account account) {
        String changed = data.profile(account.mobile).password;
        return changed != null ? changed : account.password;
    }

    /**
     * {mobile, password} or {mobile, captcha, smsToken} (the token of a validated login code)
     * gives a session (loginInfoVO.jlbsessionid) and the user's data (userInfoDTO).
     */
    private ApiServer.Reply login(ApiServer.Call call) {
        JsonObject body = call.json();
        String mobile = ImServer.string(body, "mobile");
        Accounts.Account account = mobile == null ? null : accounts.byMobile(mobile);
        String password = ImServer.string(body, "password");
        if (password != null) {
            if (account == null || !password.equals(password(account))) {
                return ApiServer.Reply.error(LoginEndpoints.CODE_BAD_PASSWORD, "手机号或密码错误");
            }
        } else if (!captcha.consume(ImServer.string(body, "smsToken"), mobile, LOGIN_CAPTCHA)) {
            return ApiServer.Reply.error(CaptchaEndpoints.CODE_BAD_CAPTCHA, "验证码错误");
        } else if (account == null) {
            return ApiServer.Reply.error(CODE_NOT_REGISTERED, "该手机号未注册");
        }
        JsonObject loginInfo = new JsonObject();
        loginInfo.addProperty("jlbsessionid", accounts.login(account.mobile, account.password));
        JsonObject data = new JsonObject();
        data.add("loginInfoVO", loginInfo);
        data.add("userInfoDTO", userInfo(account));
        return ApiServer.Reply.ok(data);
    }

    private JsonObject userInfo(Accounts.Account account) {
        AccountData.Profile profile = data.profile(account.mobile);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("appAccountId", account.uid);
        userInfo.addProperty("imUserToken", account.imToken);
        userInfo.addProperty("avatar", profile.avatar);
        userInfo.addProperty("nickName", profile.nickName != null ? profile.nickName : account.nickName);
        userInfo.addProperty("accountType", "teacher");
        userInfo.addProperty("gender", profile.gender != null ? profile.gender : String.valueOf(account.gender));
        userInfo.addProperty("mobile", account.mobile);
        userInfo.addProperty("entryTime", data.entryTimes.getOrDefault(account.mobile, 0L));
        return userInfo;
    }

    private ApiServer.Reply logout(ApiServer.Call call) {
        accounts.endSessions(call.account.imToken);
        return ApiServer.Reply.ok(null);
    }

    private ApiServer.Reply setPassword(ApiServer.Call call) {
        String password = ImServer.string(call.json(), "password");
        if (password == null || password.length() < 6) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "密码格式不正确");
        }
        data.profile(call.account.mobile).password = password;
        return ApiServer.Reply.ok(null);
    }

    private ApiServer.Reply checkMobileRegistered(ApiServer.Call call) {
        String mobile = ImServer.string(call.json(), "mobile");
        return mobile != null && accounts.byMobile(mobile) != null ? ApiServer.Reply.ok(null)
                : ApiServer.Reply.error(CODE_NOT_REGISTERED, "该手机号未注册");
    }

    /**
     * {authMobile, authToken (a validated reset code's token), password}.
     */
    private ApiServer.Reply setPasswordByCode(ApiServer.Call call) {
        JsonObject body = call.json();
        String mobile = ImServer.string(body, "authMobile");
        String password = ImServer.string(body, "password");
        if (mobile == null || accounts.byMobile(mobile) == null) {
            return ApiServer.Reply.error(CODE_NOT_REGISTERED, "该手机号未注册");
        }
        if (password == null || password.length() < 6) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "密码格式不正确");
        }
        if (!captcha.consume(ImServer.string(body, "authToken"), mobile, RESET_CAPTCHA)) {
            return ApiServer.Reply.error(CaptchaEndpoints.CODE_BAD_CAPTCHA, "验证码已失效，请重新获取");
        }
        data.profile(mobile).password = password;
        return ApiServer.Reply.ok(null);
    }

    /**
     * {randomType: NICK_NAME or AVATAR} gives the next suggestion as data (an avatar as a URL on
     * this server).
     */
    private ApiServer.Reply randomResource(ApiServer.Call call) {
        String type = ImServer.string(call.json(), "randomType");
        boolean avatar = "AVATAR".equals(type);
        if (!avatar && !"NICK_NAME".equals(type)) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "未知类型");
        }
        java.util.List<String> list = avatar ? data.avatarSuggestions : data.nickSuggestions;
        String value = list.get(Math.floorMod(suggestion.getAndIncrement(), list.size()));
        return ApiServer.Reply.ok(new JsonPrimitive(avatar ? "http://" + call.header("Host") + "/" + value : value));
    }

    /**
     * {nickName?, gender?, avatar?}: each field given replaces the caller's own.
     */
    private ApiServer.Reply updateInfo(ApiServer.Call call) {
        JsonObject body = call.json();
        AccountData.Profile profile = data.profile(call.account.mobile);
        if (body.has("nickName")) {
            profile.nickName = ImServer.string(body, "nickName");
        }
        if (body.has("gender")) {
            profile.gender = ImServer.string(body, "gender");
        }
        if (body.has("avatar")) {
            profile.avatar = ImServer.string(body, "avatar");
        }
        return ApiServer.Reply.ok(userInfo(call.account));
    }

    private ApiServer.Reply updateGender(ApiServer.Call call) {
        data.profile(call.account.mobile).gender = ImServer.string(call.json(), "gender");
        return ApiServer.Reply.ok(new JsonPrimitive(true));
    }

    private ApiServer.Reply workModules(ApiServer.Call call) {
        JsonArray list = new JsonArray();
        for (String[] app : data.apps) {
            JsonObject item = new JsonObject();
            item.addProperty("appId", app[0]);
            item.addProperty("title", app[1]);
            item.addProperty("icon", "http://" + call.header("Host") + "/" + app[2]);
            item.addProperty("forwardParams", "");
            list.add(item);
        }
        return ApiServer.Reply.ok(list);
    }

    private ApiServer.Reply childInfo(ApiServer.Call call, AccountData.Child child) {
        JsonObject info = new JsonObject();
        info.addProperty("avatar", child.avatar);
        info.addProperty("birthday", child.birthday);
        info.addProperty("nickName", child.nickName);
        info.addProperty("gender", child.gender);
        info.addProperty("genderModified", child.genderModified);
        return ApiServer.Reply.ok(info);
    }

    /**
     * {childId, and one of avatar, nickName, gender (once only), birthday}.
     */
    private ApiServer.Reply modifyChild(ApiServer.Call call, AccountData.Child child) {
        JsonObject body = call.json();
        if (body.has("gender")) {
            if (child.genderModified) {
                return ApiServer.Reply.error(CODE_GENDER_FIXED, "性别只能修改一次");
            }
            child.gender = body.get("gender").getAsInt();
            child.genderModified = true;
        }
        if (body.has("nickName")) {
            child.nickName = ImServer.string(body, "nickName");
        }
        if (body.has("avatar")) {
            child.avatar = ImServer.string(body, "avatar");
        }
        if (body.has("birthday")) {
            child.birthday = body.get("birthday").getAsLong();
        }
        return ApiServer.Reply.ok(null);
    }

    /**
     * {childId, currentPage (from 1), pageSize}.
     */
    private ApiServer.Reply historyPage(ApiServer.Call call, AccountData.Child child) {
        JsonObject body = call.json();
        int page = Math.max(1, (int) ImServer.longOf(body, "currentPage"));
        int size = Math.max(1, (int) ImServer.longOf(body, "pageSize"));
        return ApiServer.Reply.ok(classes(child.historyClasses, (page - 1) * size, size));
    }

    /**
     * Rows classId, state, orgName, province, city, className, address, learnerName.
     */
    private static JsonArray classes(java.util.List<String[]> rows, int from, int count) {
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && i < from + count; i++) {
            String[] row = rows.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("classId", Long.parseLong(row[0]));
            item.addProperty("classState", Integer.parseInt(row[1]));
            item.addProperty("orgName", row[2]);
            item.addProperty("province", row[3]);
            item.addProperty("city", row[4]);
            item.addProperty("className", row[5]);
            item.addProperty("address", row[6]);
            item.addProperty("learnerName", row[7]);
            list.add(item);
        }
        return list;
    }
}
