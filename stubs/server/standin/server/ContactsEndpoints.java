/*
 * Stand-in for the contacts endpoints of the app's HTTP API: users and friends (zas/user/*),
 * friend groups (zas/group/*), group chats (zas/groupChat/*), classes (zas/team/*), rule configs
 * (zas/rule/*), subscription accounts (zas/subscription/*) and the users' avatars.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the contacts endpoints, computed from ContactsData over the accounts of Accounts.
 * Every user has an avatar: a PNG of one colour taken from the user's token, at /avatars?token=.
 */
public class ContactsEndpoints {

    public static final int CODE_NOT_FOUND = 404;

    private final Accounts accounts;
    public final ContactsData data;

    public ContactsEndpoints(Accounts accounts, ImStore store, Path dataFile) throws IOException {
        this.accounts = accounts;
        this.data = new ContactsData(store, dataFile);
    }

    public void register(ApiServer api) {
        on(api, "zas/user/searchUserByKey", this::searchUser);
        on(api, "zas/user/modifyUserMarkName", this::modifyRemark);
        on(api, "zas/user/queryUserProfile", c -> ApiServer.Reply.ok(profile(c.account.imToken, userParam(c), c)));
        on(api, "zas/user/userApplyMsg", this::applyMessage);
        on(api, "zas/user/agreeUserApply", this::agreeApply);
        on(api, "zas/user/delApplyHistory", this::deleteApply);
        on(api, "zas/user/applyList", this::applyList);
        on(api, "zas/user/delUser", this::deleteFriend);
        on(api, "zas/user/queryUserRemark", this::remarks);
        on(api, "zas/user/queryShieldUserList", this::shieldedUsers);
        on(api, "zas/group/addGroup", this::addFriendGroup);
        on(api, "zas/group/modifyGroupName", this::renameFriendGroup);
        on(api, "zas/group/delUserGroup", this::deleteFriendGroup);
        on(api, "zas/group/modifyUserGroup", this::moveFriend);
        on(api, "zas/rule/queryRuleConfigIncrement", this::ruleIncrement);
        on(api, "zas/rule/findUserRuleConfigByMasterKey", this::rulesByMasterKey);
        on(api, "zas/rule/findUserRuleConfigByRuleCode", this::rulesByCode);
        on(api, "zas/rule/ruleConfig", this::saveRules);
        on(api, "zas/groupChat/queryGroup", c -> groupList(c, ContactsData.KIND_GROUP, "list", "name"));
        on(api, "zas/groupChat/queryGroupMember", c -> memberList(c, "list"));
        on(api, "zas/groupChat/create", this::createGroup);
        on(api, "zas/groupChat/queryGroupDetails", this::groupDetails);
        on(api, "zas/groupChat/queryUserSessionBySessionKey", this::userSession);
        on(api, "zas/groupChat/invitationDetails", this::invitation);
        on(api, "zas/groupChat/join", this::join);
        on(api, "zas/groupChat/updateSessionName", this::rename);
        on(api, "zas/groupChat/updateUserNickInGroupChat", this::nickInGroup);
        on(api, "zas/groupChat/withdrawGroup", this::withdraw);
        on(api, "zas/groupChat/queryAllGroupChatNoSpeakUser", this::silencedMembers);
        on(api, "zas/groupChat/updateBoard", this::board);
        on(api, "zas/groupChat/changeMaster", this::changeMaster);
        on(api, "zas/groupChat/pullMan", this::pullMan);
        on(api, "zas/groupChat/userInfoInSession", c -> memberProfile(c, ImServer.string(c.json(), "userToken")));
        on(api, "zas/groupChat/findHeadPortrait", this::headPortraits);
        on(api, "zas/team/queryTeam", c -> groupList(c, ContactsData.KIND_TEAM, "teamChats", "sessionName"));
        on(api, "zas/team/queryTeamDetails", this::groupDetails);
        on(api, "zas/team/queryTeamMember", c -> memberList(c, "teamChatMembers"));
        on(api, "zas/team/userInfoInTeam", c -> memberProfile(c, c.query.get("userToken")));
        on(api, "zas/subscription/querySubscription", c -> groupList(c, ContactsData.KIND_SUBSCRIPTION, "subscriptionDTOs", "sessionName"));
        on(api, "zas/subscription/querySessionInfo", this::userSession);
        api.register("avatars", this::avatar);
    }

    private void on(ApiServer api, String path, ApiServer.Endpoint endpoint) {
        api.register(path, call -> call.account == null ? ApiServer.Reply.error(ApiServer.CODE_NO_LOGIN, "登录已过期，请重新登录") : endpoint.handle(call));
    }

    /**
     * ?token=: the user's avatar, a 64×64 PNG of the colour of the token's hash.
     */
    private ApiServer.Reply avatar(ApiServer.Call call) throws IOException {
        String token = call.query.get("token");
        if (token == null || accounts.byImToken(token) == null) {
            return new ApiServer.Reply(404, "text/plain", new byte[0]);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(token.hashCode() & 0xFFFFFF).getRGB();
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new ApiServer.Reply(200, "image/png", out.toByteArray());
    }

    public static String avatarUrl(ApiServer.Call call, String token) {
        return "http://" + call.header("Host") + "/avatars?token=" + token;
    }

    private static String userParam(ApiServer.Call call) {
        String token = ImServer.string(call.json(), "userToken");
        return token != null ? token : call.query.get("token");
    }

    private static String sessionParam(ApiServer.Call call) {
        String key = call.query.get("sessionKey");
        return key != null ? key : ImServer.string(call.json(), "sessionKey");
    }

    private static List<String> strings(JsonObject body, String key) {
        List<String> list = new ArrayList<>();
        if (body.has(key) && body.get(key).isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray(key)) {
                list.add(element.getAsString());
            }
        }
        return list;
    }

    private static long longOf(JsonObject body, String key) {
        return body.has(key) ? body.get(key).getAsLong() : 0;
    }

    private static int page(ApiServer.Call call, JsonObject body, String queryName, String bodyName, int def) {
        String value = call.query.get(queryName);
        if (value != null && !value.isEmpty()) {
            return Integer.parseInt(value);
        }
        return body.has(bodyName) ? body.get(bodyName).getAsInt() : def;
    }

    private JsonObject user(ApiServer.Call call, Accounts.Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("userToken", account.imToken);
        user.addProperty("nick", account.nickName);
        user.addProperty("avatar", avatarUrl(call, account.imToken));
        user.addProperty("userTags", 0);
        return user;
    }

    /**
     * The user as the owner sees him: nick, avatar, the owner's remark, the friend group and
     * friendTag/status 1 when they are friends.
     */
    private JsonObject profile(String owner, String token, ApiServer.Call call) throws Exception {
        Accounts.Account account = accounts.byImToken(token);
        if (account == null) {
            throw new IllegalArgumentException("no user " + token);
        }
        JsonObject json = new JsonObject();
        json.addProperty("userToken", token);
        json.addProperty("nick", account.nickName);
        json.addProperty("avatar", avatarUrl(call, token));
        ContactsData.Remark remark = data.remark(owner, token);
        json.addProperty("remarkName", remark == null || remark.name.isEmpty() ? null : remark.name);
        Long groupId = data.friends(owner).get(token);
        int friend = groupId != null ? 1 : 0;
        json.addProperty("friendTag", friend);
        json.addProperty("status", friend);
        if (groupId != null) {
            ContactsData.FriendGroup group = data.friendGroup(owner, groupId);
            json.addProperty("groupId", groupId);
            json.addProperty("groupName", group.name);
            json.addProperty("groupIsDefault", group.isDefault ? 1 : 0);
        }
        json.addProperty("userTags", 0);
        json.add("children", new JsonArray());
        json.add("organizations", new JsonArray());
        return json;
    }

    // ---- users and friends

    /**
     * {keyword}: the user of that mobile number or token.
     */
    private ApiServer.Reply searchUser(ApiServer.Call call) {
        String keyword = ImServer.string(call.json(), "keyword");
        JsonArray list = new JsonArray();
        Accounts.Account account = keyword == null ? null : accounts.byMobile(keyword);
        if (account == null && keyword != null) {
            account = accounts.byImToken(keyword);
        }
        if (account != null && page(call, call.json(), "index", "currentPage", 1) <= 1) {
            list.add(user(call, account));
        }
        return ApiServer.Reply.ok(list);
    }

    private ApiServer.Reply modifyRemark(ApiServer.Call call) {
        JsonObject body = call.json();
        String token = ImServer.string(body, "userToken");
        if (accounts.byImToken(token) == null) {
            return ApiServer.Reply.error(CODE_NOT_FOUND, "用户不存在");
        }
        data.setRemark(call.account.imToken, token, ImServer.string(body, "remarkName"));
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply applyMessage(ApiServer.Call call) {
        JsonObject body = call.json();
        String to = ImServer.string(body, "recieveUserToken");
        if (accounts.byImToken(to) == null || to.equals(call.account.imToken)) {
            return ApiServer.Reply.error(CODE_NOT_FOUND, "用户不存在");
        }
        data.apply(call.account.imToken, to, ImServer.string(body, "applyContent"));
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply agreeApply(ApiServer.Call call) {
        ContactsData.Apply apply = data.applyOf(longOf(call.json(), "applyId"));
        if (apply == null || !apply.to.equals(call.account.imToken)) {
            return ApiServer.Reply.error(CODE_NOT_FOUND, "申请不存在");
        }
        apply.status = 1;
        data.makeFriends(apply.from, apply.to);
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply deleteApply(ApiServer.Call call) {
        ContactsData.Apply apply = data.applyOf(longOf(call.json(), "applyId"));
        if (apply == null || !apply.to.equals(call.account.imToken)) {
            return ApiServer.Reply.error(CODE_NOT_FOUND, "申请不存在");
        }
        data.removeApply(apply.id);
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply applyList(ApiServer.Call call) {
        JsonObject body = call.json();
        int page = page(call, body, "index", "currentPage", 1);
        int size = page(call, body, "pageSize", "pageSize", 20);
        List<ContactsData.Apply> applies = data.appliesTo(call.account.imToken);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(applies.size(), page * size); i++) {
            ContactsData.Apply apply = applies.get(i);
            JsonObject json = user(call, accounts.byImToken(apply.from));
            json.addProperty("applyId", apply.id);
            json.addProperty("applyStatus", apply.status);
            JsonArray contents = new JsonArray();
            apply.contents.forEach(contents::add);
            json.add("applyContentList", contents);
            list.add(json);
        }
        return ApiServer.Reply.ok(list);
    }

    private ApiServer.Reply deleteFriend(ApiServer.Call call) {
        data.unfriend(call.account.imToken, ImServer.string(call.json(), "userToken"));
        return ApiServer.Reply.ok(new JsonObject());
    }

    /**
     * The caller's remarks changed after lastRequestTimestamp; a removed remark has an empty name.
     */
    private ApiServer.Reply remarks(ApiServer.Call call) {
        long now = data.now();
        JsonArray list = new JsonArray();
        for (ContactsData.Remark remark : data.remarksAfter(call.account.imToken, call.queryLong("lastRequestTimestamp"))) {
            JsonObject json = new JsonObject();
            json.addProperty("userToken", remark.target);
            json.addProperty("remarkName", remark.name);
            list.add(json);
        }
        return increment(now, "list", list);
    }

    private static ApiServer.Reply increment(long now, String name, JsonArray list) {
        JsonObject result = new JsonObject();
        result.addProperty("lastRequestTimestamp", now);
        result.add(name, list);
        return ApiServer.Reply.ok(result);
    }

    /**
     * The users the caller shielded (SHIELD_SOMEBODY = Y), a page of them.
     */
    private ApiServer.Reply shieldedUsers(ApiServer.Call call) {
        JsonObject body = call.json();
        int page = page(call, body, "currentPage", "currentPage", 1);
        int size = page(call, body, "pageSize", "pageSize", 20);
        List<JsonObject> users = new ArrayList<>();
        for (ContactsData.Rule rule : data.rulesOf(call.account.imToken, 0)) {
            Accounts.Account account = accounts.byImToken(rule.masterKey);
            if ("SHIELD_SOMEBODY".equals(rule.code) && "Y".equals(rule.value) && account != null) {
                users.add(user(call, account));
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(users.size(), page * size); i++) {
            list.add(users.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", users.size());
        result.add("list", list);
        return ApiServer.Reply.ok(result);
    }

    // ---- friend groups

    private ApiServer.Reply addFriendGroup(ApiServer.Call call) {
        String name = ImServer.string(call.json(), "name");
        if (name == null || name.isEmpty()) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "分组名不能为空");
        }
        data.defaultGroup(call.account.imToken);
        ContactsData.FriendGroup group = data.addFriendGroup(call.account.imToken, name, false);
        JsonObject json = new JsonObject();
        json.addProperty("groupId", group.id);
        json.addProperty("name", group.name);
        json.addProperty("isDefault", 0);
        return ApiServer.Reply.ok(json);
    }

    private ApiServer.Reply renameFriendGroup(ApiServer.Call call) {
        JsonObject body = call.json();
        ContactsData.FriendGroup group = data.friendGroup(call.account.imToken, longOf(body, "groupId"));
        if (group == null) {
            return ApiServer.Reply.error(CODE_NOT_FOUND, "分组不存在");
        }
        group.name = ImServer.string(body, "name");
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply deleteFriendGroup(ApiServer.Call call) {
        return data.deleteFriendGroup(call.account.imToken, longOf(call.json(), "groupId")) ? ApiServer.Reply.ok(new JsonObject())
                : ApiServer.Reply.error(CODE_NOT_FOUND, "分组不存在或是默认分组");
    }

    private ApiServer.Reply moveFriend(ApiServer.Call call) {
        JsonObject body = call.json();
        String owner = call.account.imToken;
        ContactsData.FriendGroup group = data.friendGroup(owner, longOf(body, "groupId"));
        String friend = ImServer.string(body, "userToken");
        if (group == null || !data.areFriends(owner, friend)) {
            return ApiServer.Reply.error(CODE_NOT_FOUND, "好友或分组不存在");
        }
        data.friends(owner).put(friend, group.id);
        return ApiServer.Reply.ok(new JsonObject());
    }

    // ---- rule configs

    private static JsonObject rule(ContactsData.Rule rule) {
        JsonObject json = new JsonObject();
        json.addProperty("masterKey", rule.masterKey);
        json.addProperty("targetKey", rule.targetKey);
        json.addProperty("ruleCode", rule.code);
        json.addProperty("ruleValue", rule.value);
        json.addProperty("gmtModified", rule.modified);
        return json;
    }

    /**
     * The rules of the caller (targetKey) changed after lastRequestTimestamp.
     */
    private ApiServer.Reply ruleIncrement(ApiServer.Call call) {
        long now = data.now();
        JsonArray list = new JsonArray();
        for (ContactsData.Rule rule : data.rulesOf(call.account.imToken, call.queryLong("lastRequestTimestamp"))) {
            list.add(rule(rule));
        }
        return increment(now, "ruleConfigList", list);
    }

    /**
     * {masterKey, targetKey, ruleCodeList}: the rules of the master key for that target (for any
     * target when none is given).
     */
    private ApiServer.Reply rulesByMasterKey(ApiServer.Call call) {
        JsonObject body = call.json();
        JsonArray list = new JsonArray();
        for (ContactsData.Rule rule : data.rulesOf(ImServer.string(body, "masterKey"), ImServer.string(body, "targetKey"), strings(body, "ruleCodeList"))) {
            list.add(rule(rule));
        }
        return ApiServer.Reply.ok(list);
    }

    /**
     * {masterKey, ruleCodeList}: the master key's rules on the caller (targetKey) or on itself.
     */
    private ApiServer.Reply rulesByCode(ApiServer.Call call) {
        JsonObject body = call.json();
        JsonArray list = new JsonArray();
        String master = ImServer.string(body, "masterKey");
        for (ContactsData.Rule rule : data.rulesOf(master, null, strings(body, "ruleCodeList"))) {
            if (rule.targetKey.equals(call.account.imToken) || rule.targetKey.equals(master)) {
                list.add(rule(rule));
            }
        }
        return ApiServer.Reply.ok(list);
    }

    /**
     * {ruleConfigList: [{masterKey, targetKey, ruleCode, ruleValue}]}: a user sets rules on
     * himself (target or master), a group's owner on its members; data is the last rule's
     * gmtModified.
     */
    private ApiServer.Reply saveRules(ApiServer.Call call) {
        JsonObject body = call.json();
        if (!body.has("ruleConfigList")) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "缺少规则");
        }
        String me = call.account.imToken;
        JsonObject result = new JsonObject();
        for (JsonElement element : body.getAsJsonArray("ruleConfigList")) {
            JsonObject json = element.getAsJsonObject();
            String master = ImServer.string(json, "masterKey");
            String target = ImServer.string(json, "targetKey");
            ContactsData.Group group = data.group(master);
            boolean owner = group != null && group.member(me) != null && group.member(me).role == ContactsData.ROLE_OWNER;
            if (!me.equals(master) && !me.equals(target) && !owner) {
                return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "无权修改");
            }
            ContactsData.Rule rule = data.setRule(master, target, ImServer.string(json, "ruleCode"), ImServer.string(json, "ruleValue"));
            result.addProperty("gmtModified", rule.modified);
        }
        return ApiServer.Reply.ok(result);
    }

    // ---- group chats, classes and subscription accounts

    private ApiServer.Reply groupList(ApiServer.Call call, int kind, String listName, String nameField) {
        long now = data.now();
        String me = call.account.imToken;
        JsonArray list = new JsonArray();
        for (ContactsData.Group group : data.groupsOf(me, kind, call.queryLong("lastRequestTimestamp"))) {
            JsonObject json = new JsonObject();
            json.addProperty("sessionKey", group.key);
            json.addProperty(nameField, group.name);
            json.addProperty("avatar", group.avatar);
            json.addProperty("userInChatStatus", group.has(me) ? 1 : 0);
            list.add(json);
        }
        return increment(now, listName, list);
    }

    /**
     * The group of the call's session key when the caller is or was in it, else null.
     */
    private ContactsData.Group groupOf(ApiServer.Call call) {
        ContactsData.Group group = data.group(sessionParam(call));
        return group != null && group.member(call.account.imToken) != null ? group : null;
    }

    private ApiServer.Reply memberList(ApiServer.Call call, String listName) {
        ContactsData.Group group = groupOf(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        long now = data.now();
        long after = call.queryLong("lastRequestTimestamp");
        JsonArray list = new JsonArray();
        for (ContactsData.Member member : group.members.values()) {
            if (member.modified > after) {
                JsonObject json = user(call, accounts.byImToken(member.token));
                json.addProperty("nickInGroup", member.nickInGroup);
                json.addProperty("role", member.role);
                json.addProperty("status", member.status);
                list.add(json);
            }
        }
        return increment(now, listName, list);
    }

    private ApiServer.Reply createGroup(ApiServer.Call call) {
        List<String> members = strings(call.json(), "receiveUserTokens");
        List<String> names = new ArrayList<>();
        names.add(call.account.nickName);
        for (String token : members) {
            Accounts.Account account = accounts.byImToken(token);
            if (account == null) {
                return ApiServer.Reply.error(CODE_NOT_FOUND, "用户不存在");
            }
            names.add(account.nickName);
        }
        if (members.isEmpty()) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "请选择群成员");
        }
        ContactsData.Group group = data.createGroup(ContactsData.KIND_GROUP, call.account.imToken, members, String.join("、", names));
        JsonObject json = new JsonObject();
        json.addProperty("sessionKey", group.key);
        return ApiServer.Reply.ok(json);
    }

    private ApiServer.Reply groupDetails(ApiServer.Call call) {
        ContactsData.Group group = groupOf(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        String me = call.account.imToken;
        JsonObject json = new JsonObject();
        JsonArray members = new JsonArray();
        JsonArray admins = new JsonArray();
        for (ContactsData.Member member : group.members.values()) {
            if (member.status != ContactsData.IN) {
                continue;
            }
            Accounts.Account account = accounts.byImToken(member.token);
            JsonObject item = user(call, account);
            ContactsData.Remark remark = data.remark(me, member.token);
            item.addProperty("remarkName", remark == null ? "" : remark.name);
            item.addProperty("name", account.nickName);
            item.addProperty("nickInGroup", member.nickInGroup);
            members.add(item);
            if (member.role == ContactsData.ROLE_OWNER) {
                admins.add(member.token);
            }
        }
        json.add("members", members);
        json.addProperty("memberTotal", group.count());
        json.addProperty("sessionName", group.name);
        json.addProperty("avatar", group.avatar);
        json.addProperty("board", group.board);
        json.addProperty("nickInGroup", group.member(me).nickInGroup);
        json.add("adminUserTokens", admins);
        JsonArray students = new JsonArray();
        group.students.forEach(students::add);
        json.add("children", students);
        return ApiServer.Reply.ok(json);
    }

    private ApiServer.Reply userSession(ApiServer.Call call) {
        ContactsData.Group group = groupOf(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        JsonObject json = new JsonObject();
        json.addProperty("sessionName", group.name);
        json.addProperty("avatar", group.avatar);
        json.addProperty("userInChatStatus", group.has(call.account.imToken) ? 1 : 0);
        return ApiServer.Reply.ok(json);
    }

    private ApiServer.Reply invitation(ApiServer.Call call) {
        ContactsData.Group group = data.group(sessionParam(call));
        if (group == null || group.kind != ContactsData.KIND_GROUP) {
            return ApiServer.Reply.error(CODE_NOT_FOUND, "群聊不存在");
        }
        JsonObject json = new JsonObject();
        json.addProperty("sessionKey", group.key);
        json.addProperty("privateType", 0);
        json.addProperty("sessionName", group.name);
        json.addProperty("avatar", group.avatar);
        json.addProperty("memberTotal", group.count());
        json.addProperty("isInGroupChat", group.has(call.account.imToken) ? 1 : 0);
        return ApiServer.Reply.ok(json);
    }

    /**
     * {source, sessionKey, inviteUserToken}: joins a group chat on a member's invitation.
     */
    private ApiServer.Reply join(ApiServer.Call call) {
        JsonObject body = call.json();
        ContactsData.Group group = data.group(ImServer.string(body, "sessionKey"));
        String inviter = ImServer.string(body, "inviteUserToken");
        if (group == null || group.kind != ContactsData.KIND_GROUP || inviter == null || !group.has(inviter)) {
            return ApiServer.Reply.error(CODE_NOT_FOUND, "邀请已失效");
        }
        List<String> me = new ArrayList<>();
        me.add(call.account.imToken);
        data.addMembers(group, me);
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply rename(ApiServer.Call call) {
        ContactsData.Group group = memberGroup(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        group.name = ImServer.string(call.json(), "name");
        data.touch(group);
        return ApiServer.Reply.ok(new JsonObject());
    }

    /**
     * The group of the body's session key when the caller is in it, else null.
     */
    private ContactsData.Group memberGroup(ApiServer.Call call) {
        ContactsData.Group group = data.group(ImServer.string(call.json(), "sessionKey"));
        return group != null && group.has(call.account.imToken) ? group : null;
    }

    private ApiServer.Reply nickInGroup(ApiServer.Call call) {
        ContactsData.Group group = memberGroup(call);
        JsonObject body = call.json();
        String token = ImServer.string(body, "userToken");
        if (group == null || !call.account.imToken.equals(token)) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        ContactsData.Member member = group.member(token);
        member.nickInGroup = ImServer.string(body, "nick");
        data.touch(member);
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply withdraw(ApiServer.Call call) {
        ContactsData.Group group = memberGroup(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        ContactsData.Member me = group.member(call.account.imToken);
        if (me.role == ContactsData.ROLE_OWNER && group.count() > 1) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "请先转让群主");
        }
        data.leave(group, me.token);
        return ApiServer.Reply.ok(new JsonObject());
    }

    /**
     * The members of the group silenced by a SPEAKING_NOT_ALLOWED rule of the group.
     */
    private ApiServer.Reply silencedMembers(ApiServer.Call call) {
        ContactsData.Group group = groupOf(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        JsonArray list = new JsonArray();
        List<String> codes = new ArrayList<>();
        codes.add("SPEAKING_NOT_ALLOWED");
        for (ContactsData.Rule rule : data.rulesOf(group.key, null, codes)) {
            ContactsData.Member member = group.member(rule.targetKey);
            if ("Y".equals(rule.value) && member != null && member.status == ContactsData.IN) {
                JsonObject json = user(call, accounts.byImToken(member.token));
                json.addProperty("nickInGroup", member.nickInGroup);
                json.addProperty("role", member.role);
                json.addProperty("status", member.status);
                json.addProperty("speak", 1);
                list.add(json);
            }
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return ApiServer.Reply.ok(result);
    }

    private ApiServer.Reply board(ApiServer.Call call) {
        ContactsData.Group group = memberGroup(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        group.board = ImServer.string(call.json(), "board");
        data.touch(group);
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply changeMaster(ApiServer.Call call) {
        ContactsData.Group group = memberGroup(call);
        String token = ImServer.string(call.json(), "userToken");
        if (group == null || group.member(call.account.imToken).role != ContactsData.ROLE_OWNER || !group.has(token)) {
            return ApiServer.Reply.error(ImServer.CODE_BAD_REQUEST, "无权转让");
        }
        ContactsData.Member me = group.member(call.account.imToken);
        me.role = ContactsData.ROLE_MEMBER;
        data.touch(me);
        group.member(token).role = ContactsData.ROLE_OWNER;
        data.touch(group.member(token));
        return ApiServer.Reply.ok(new JsonObject());
    }

    private ApiServer.Reply pullMan(ApiServer.Call call) {
        ContactsData.Group group = memberGroup(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        List<String> tokens = strings(call.json(), "receiveUserTokens");
        for (String token : tokens) {
            if (accounts.byImToken(token) == null) {
                return ApiServer.Reply.error(CODE_NOT_FOUND, "用户不存在");
            }
        }
        data.addMembers(group, tokens);
        return ApiServer.Reply.ok(new JsonObject());
    }

    /**
     * A member of the call's group as the caller sees him, with his role and name in the group.
     */
    private ApiServer.Reply memberProfile(ApiServer.Call call, String token) throws Exception {
        ContactsData.Group group = groupOf(call);
        if (group == null || group.member(token) == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        ContactsData.Member member = group.member(token);
        JsonObject json = profile(call.account.imToken, token, call);
        json.addProperty("nickInGroup", member.nickInGroup);
        json.addProperty("role", member.role);
        return ApiServer.Reply.ok(json);
    }

    /**
     * The avatars of the group's members (nine at most), for the composite group avatar.
     */
    private ApiServer.Reply headPortraits(ApiServer.Call call) {
        ContactsData.Group group = groupOf(call);
        if (group == null) {
            return ApiServer.Reply.error(ImServer.CODE_NOT_MEMBER, "不在群中");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, ContactsData.Member> entry : group.members.entrySet()) {
            if (entry.getValue().status == ContactsData.IN && list.size() < 9) {
                list.add(avatarUrl(call, entry.getKey()));
            }
        }
        return ApiServer.Reply.ok(list);
    }
}
