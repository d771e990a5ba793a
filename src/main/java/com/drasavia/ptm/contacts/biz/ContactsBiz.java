/*
 * Business layer for chat groups and contacts: each public method calls ChatGroupApi or SessionApi
 * and parses the JSON reply into beans, reads or writes local rows through DaoFactory DAOs, or
 * does both. Local rows are keyed by the current account's IM token, read from AccountPrefs on
 * each call; fetchOrCreateSession and queryMembersByTokens take the token from the caller instead.
 * In every method that writes rows here, the server call and all parsing finish before the first
 * write, so a thrown ApiException or JSONException leaves those rows unwritten. fetchFriendDetail
 * hands its result to saveFriendDetail, which also reconciles friend groups and friend rows and
 * posts change events on the default EventBus.
 */
package com.drasavia.ptm.contacts.biz;

import android.content.Context;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.base.BaseApi;
import com.drasavia.android.ptm.base.api.ApiException;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.api.ChatGroupApi;
import com.drasavia.ptm.contacts.api.SessionApi;
import com.drasavia.ptm.contacts.bean.ChildInfo;
import com.drasavia.ptm.contacts.bean.FriendDetail;
import com.drasavia.ptm.contacts.bean.GroupDetail;
import com.drasavia.ptm.contacts.bean.GroupMemberInfo;
import com.drasavia.ptm.contacts.bean.OrganizationBean;
import com.drasavia.ptm.contacts.bean.SortedContact;
import com.drasavia.ptm.contacts.biz.entities.ChatGroupInvitationDetail;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.biz.event.ChangeType;
import com.drasavia.ptm.contacts.biz.event.ContactEvent;
import com.drasavia.ptm.contacts.biz.event.FriendChangedEvent;
import com.drasavia.ptm.contacts.service.ChatGroupMembersSync;
import com.drasavia.ptm.contacts.service.SyncContactsService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsBiz extends BaseApi {

    /**
     * Each call builds a new ContactsBiz, so callers share no instance state. Only the application
     * context is kept, so the object does not hold a reference to the caller's Activity or Service
     * context.
     */
    public static ContactsBiz getInstance(Context context) {
        return new ContactsBiz(context.getApplicationContext());
    }

    private ContactsBiz(Context context) {
        super(context);
    }

    /**
     * The member sync runs on the calling thread and may throw. The local query only runs after
     * sync returns, so the returned list is read from the rows as they stand after that sync.
     */
    public List<GroupMember> syncGroupMembers(String sessionKey) throws Exception {
        new ChatGroupMembersSync(sessionKey).sync(getContext());
        return queryLocalGroupMembers(sessionKey);
    }

    /**
     * 创建一个群聊
     */
    public SessionDescription createGroup(List<String> userTokens) throws Exception {
        // A new ChatGroupApi is built per call here and in every other server-backed method. No
        // API object is kept between calls.
        ChatGroupApi api = new ChatGroupApi();
        JSONObject resp = api.createGroup(userTokens);
        // The group-sync request is made before the sessionKey is read from the reply. It is
        // therefore still issued if that read throws JSONException because the key is missing.
        SyncContactsService.startChatGroupsSync(getContext());
        return SessionDescription.create(AccountPrefs.getImToken(getContext()), resp.getString("sessionKey"), 0L);
    }

    /**
     * 获取群聊信息
     */
    public ChatGroup fetchGroupSession(String sessionKey) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        JSONObject sessionJson = api.queryUserSessionBySessionKey(sessionKey);
        // optString yields an empty string for a missing name or avatar. A missing
        // userInChatStatus falls back to 1 rather than optInt's usual 0.
        ChatGroup group = new ChatGroup(AccountPrefs.getImToken(getContext()), sessionKey, sessionJson.optString("sessionName"), sessionJson.optString("avatar"), 1, sessionJson.optInt("userInChatStatus", 1));
        // The fetched group is cached locally before it is returned, so later local lookups such
        // as hasLocalSession can find it.
        DaoFactory.getInstance(getContext()).getChatGroupDao().insert(group);
        return group;
    }

    /**
     * 查询本地是否存在某session
     */
    public boolean hasLocalSession(String sessionKey) {
        Context context = getContext();
        String token = AccountPrefs.getImToken(context);
        // Only presence matters: any non-null conversation row for this account and session key
        // counts as a hit.
        ConversationRecord conversation = DaoFactory.getInstance(context).getChatGroupDao().findConversation(token, sessionKey);
        return conversation != null;
    }

    private List<GroupMember> queryLocalGroupMembers(String sessionKey) throws Exception {
        Context context = getContext();
        final String account = AccountPrefs.getImToken(context);
        // Rows come from the local group-member table for the current account. Nothing is fetched
        // from the server here; syncGroupMembers calls this after refreshing those rows.
        return CollectionUtils.mapNotNull(DaoFactory.getInstance(context).getChatGroupDao().queryGroupMembers(account, sessionKey), new Mapper() {
            @Override
            public Object map(Object obj) {
                return toGroupMember((Session) obj);
            }

            public GroupMember toGroupMember(Session s) {
                // The boolean blocked flag is stored in GroupMember as an int, 1 for blocked and 0
                // otherwise.
                return new GroupMember(s.getTargetUserToken(), s.getUserName(), s.getNickName(), s.getRemarkName(), s.getAvatar(), s.getRoleInGroup(), s.getUserTagMask(), s.getStatus(), s.isBlocked() ? 1 : 0);
            }
        });
    }

    /**
     * 获取群聊列表
     */
    public List<SortedContact> listChatSessions() {
        // A group sync is requested first, and the list is then built from the rows already stored
        // for this account. The literal 1 passed to queryChatGroups is the same value
        // fetchGroupSession and fetchGroupDetail put in the fifth ChatGroup constructor argument.
        SyncContactsService.startChatGroupsSync(getContext());
        String account = AccountPrefs.getImToken(getContext());
        List<SortedContact> users = new ArrayList<>();
        List<ChatGroup> chatGroups = DaoFactory.getInstance(getContext()).getChatGroupDao().queryChatGroups(account, 1);
        if (chatGroups.size() == 0) {
            return users;
        }
        for (int i = 0; i < chatGroups.size(); i++) {
            ChatGroup group = chatGroups.get(i);
            // Groups whose name is empty are left out of the list.
            if (group.getName().length() > 0) {
                SortedContact user = new SortedContact();
                user.setId(group.getId());
                user.setAvatar(group.getAvatar());
                user.setName(group.getName());
                user.setOwner(group.getOwner());
                user.setSessionKey(group.getSessionKey());
                // The sort key is the name run through Pinyin with no separator, then upper-cased.
                // For example, a name "team a" with no Chinese characters gives "TEAM A".
                user.setSortKey(Pinyin.toPinyin(group.getName(), "").toUpperCase());
                user.setStatus(group.getStatus());
                users.add(user);
            }
        }
        return users;
    }

    /**
     * 查询群聊成员
     *
     * @param userTokens 需要查询的群聊成员
     */
    public List<Session> queryMembersByTokens(String token, String fromToken, List<String> userTokens) {
        // Pure pass-through to the DAO. Unlike most methods here, the account token comes from the
        // caller rather than AccountPrefs.
        return DaoFactory.getInstance(getContext()).getChatGroupDao().queryGroupMembersByTokens(token, fromToken, userTokens);
    }

    /**
     * 群聊详情
     */
    public GroupDetail fetchGroupDetail(String sessionKey) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        JSONObject obj = api.queryGroupDetails(sessionKey);
        GroupDetail groupDetail = new GroupDetail();

        // A missing members array gives an empty list, not null. Each member field read with
        // optString becomes an empty string when absent.
        JSONArray jsarray = obj.optJSONArray("members");
        List<GroupMemberInfo> members = new ArrayList<>();
        if (jsarray != null) {
            for (int i = 0; i < jsarray.length(); i++) {
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                JSONObject info = jsarray.optJSONObject(i);
                groupMemberInfo.setRemarkName(info.optString("remarkName"));
                groupMemberInfo.setName(info.optString("name"));
                groupMemberInfo.setNick(info.optString("nick"));
                groupMemberInfo.setAvatar(info.optString("avatar"));
                groupMemberInfo.setNickInGroup(info.optString("nickInGroup"));
                groupMemberInfo.setUserToken(info.optString("userToken"));
                members.add(groupMemberInfo);
            }
        }
        groupDetail.setMembers(members);
        groupDetail.setMemberTotal(obj.optInt("memberTotal"));
        groupDetail.setSessionName(obj.optString("sessionName"));
        groupDetail.setAvatar(obj.optString("avatar"));
        groupDetail.setBoard(obj.optString("board"));
        groupDetail.setNickInGroup(obj.optString("nickInGroup"));

        // Each entry in adminUserTokens must be a JSON string, because it is cast directly to
        // String. An absent array leaves the admin list empty.
        JSONArray adminArray = obj.optJSONArray("adminUserTokens");
        List<String> adminTokens = new ArrayList<>();
        if (adminArray != null) {
            for (int j = 0; j < adminArray.length(); j++) {
                adminTokens.add((String) adminArray.get(j));
            }
        }
        groupDetail.setAdminUserTokens(adminTokens);
        // After parsing succeeds, the group's name and avatar are cached as a local ChatGroup row.
        // The last argument is the literal 1, the same value fetchGroupSession uses as its default
        // for userInChatStatus.
        ChatGroup session = new ChatGroup(AccountPrefs.getImToken(getContext()), sessionKey, groupDetail.getSessionName(), groupDetail.getAvatar(), 1, 1);
        DaoFactory.getInstance(getContext()).getChatGroupDao().insert(session);
        return groupDetail;
    }

    /**
     * 群聊邀请页面信息
     */
    public ChatGroupInvitationDetail fetchInvitationDetail(String sessionKey) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        JSONObject obj = api.invitationDetails(sessionKey);
        // sessionKey, sessionName and avatar are required: getString throws JSONException if any
        // is missing. The optInt fields default to 0. The boolean for group membership is true
        // only when isInGroupChat equals exactly 1.
        return new ChatGroupInvitationDetail(obj.getString("sessionKey"), obj.optInt("privateType"), obj.getString("sessionName"),
                obj.getString("avatar"), obj.optInt("memberTotal"), obj.optInt("isInGroupChat") == 1, "");
    }

    /**
     * 申请入群
     */
    public void joinGroup(int source, String sessionKey, String inviteUserToken) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        // The group sync is requested only after the join call returns without throwing.
        api.join(source, sessionKey, inviteUserToken);
        SyncContactsService.startChatGroupsSync(getContext());
    }

    /**
     * 更改群聊名称
     */
    public void updateSessionName(String sessionKey, String sessionName) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        api.updateSessionName(sessionKey, sessionName);
    }

    /**
     * 更改群聊内昵称
     */
    public void updateNickInGroup(String sessionKey, String userToken, String nick) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        api.updateUserNickInGroupChat(sessionKey, userToken, nick);
    }

    /**
     * 解散群聊
     */
    public void dismissGroup(String sessionKey) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        // Local cleanup runs only after the server call succeeds. The session's messages are
        // deleted first, then the group row for this account.
        api.withdrawGroup(sessionKey);
        Context context = getContext();
        String imToken = AccountPrefs.getImToken(context);
        DaoFactory.getInstance(getContext()).getMessageDao().deleteSessionMessages(imToken, sessionKey);
        DaoFactory.getInstance(context).getChatGroupDao().deleteChatGroup(imToken, sessionKey);
    }

    /**
     * 群成员列表
     */
    public List<GroupMember> fetchGroupMembers(String sessionKey) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        JSONObject obj = api.queryAllGroupChatNoSpeakUser(sessionKey);
        JSONArray jsarray = obj.optJSONArray("list");
        // A reply without a list array yields an empty member list.
        return parseGroupMembers(jsarray);
    }

    private List<GroupMember> parseGroupMembers(JSONArray jsarray) {
        List<GroupMember> members = new ArrayList<>();
        if (jsarray != null) {
            for (int i = 0; i < jsarray.length(); i++) {
                JSONObject info = jsarray.optJSONObject(i);
                GroupMember groupMemberInfo = new GroupMember();
                groupMemberInfo.setUserToken(info.optString("userToken"));
                groupMemberInfo.setNick(info.optString("nick"));
                // The isNull check covers both an absent key and a JSON null. In both cases
                // nickInGroup becomes an empty string; for an explicit null, optString would
                // otherwise return the text "null".
                groupMemberInfo.setNickInGroup(info.isNull("nickInGroup") ? "" : info.optString("nickInGroup"));
                groupMemberInfo.setAvatar(info.optString("avatar"));
                groupMemberInfo.setRole(info.optInt("role"));
                groupMemberInfo.setUserTags(info.optLong("userTags"));
                groupMemberInfo.setStatus(info.optInt("status"));
                groupMemberInfo.setSpeak(info.optInt("speak"));
                members.add(groupMemberInfo);
            }
        }
        return members;
    }

    /**
     * 更改群聊公告
     */
    public void updateBoard(String sessionKey, String board) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        api.updateBoard(sessionKey, board);
    }

    /**
     * 转让群主
     */
    public void changeMaster(String sessionKey, String userToken) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        api.changeMaster(sessionKey, userToken);
    }

    /**
     * 邀请成员
     */
    public void addGroupMembers(String sessionKey, List<String> joinUserTokens) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        api.pullMan(sessionKey, joinUserTokens);
    }

    /**
     * 获取群聊成员信息
     */
    public FriendDetail fetchFriendDetail(String userToken, String sessionKey) throws JSONException, ApiException {
        ChatGroupApi api = new ChatGroupApi();
        JSONObject obj = api.userInfoInSession(sessionKey, userToken);
        FriendDetail friendDetail = new FriendDetail();
        friendDetail.setUserToken(obj.optString("userToken"));
        // Nullable fields are mapped to Java null when absent or JSON null. By contrast, fields
        // read with a plain optString default to an empty string.
        friendDetail.setAvatar(obj.isNull("avatar") ? null : obj.optString("avatar"));
        friendDetail.setNick(obj.optString("nick"));
        friendDetail.setRemarkName(obj.isNull("remarkName") ? null : obj.optString("remarkName"));
        friendDetail.setFriendTag(obj.optInt("friendTag"));
        // A missing or null groupId becomes 0. saveFriendDetail treats 0 as meaning the user
        // belongs to no friend group.
        friendDetail.setGroupId(obj.isNull("groupId") ? 0 : obj.getLong("groupId"));
        friendDetail.setGroupName(obj.isNull("groupName") ? null : obj.getString("groupName"));
        // groupIsDefault is true only when present and equal to 1. A missing or null value, or any
        // other number, gives false.
        friendDetail.setGroupIsDefault(!obj.isNull("groupIsDefault") && obj.getInt("groupIsDefault") == 1);
        friendDetail.setOrgSourceName(obj.isNull("orgSourceName") ? null : obj.optString("orgSourceName"));
        // status is required and read with getInt, so a reply without it throws JSONException
        // before anything is saved.
        friendDetail.setStatus(obj.getInt("status"));
        friendDetail.setUserTags(obj.optLong("userTags"));
        friendDetail.setNickInGroup(obj.isNull("nickInGroup") ? null : obj.optString("nickInGroup"));
        friendDetail.setRole(obj.optInt("role"));

        // A missing children array gives an empty list. Numeric child fields default to 0 and
        // string fields to an empty string.
        JSONArray chaArras = obj.optJSONArray("children");
        List<ChildInfo> cinfo = new ArrayList<>();
        if (chaArras != null) {
            for (int i = 0; i < chaArras.length(); i++) {
                ChildInfo childInfo = new ChildInfo();
                JSONObject info = chaArras.optJSONObject(i);
                childInfo.setAvatar(info.optString("avatar"));
                childInfo.setBirthday(info.optString("birthday"));
                childInfo.setGender(info.optInt("gender"));
                childInfo.setLearnerId(info.optLong("learnerId"));
                childInfo.setLearnerName(info.optString("learnerName"));
                childInfo.setNickName(info.optString("nickName"));
                childInfo.setParentRole(info.optString("parentRole"));
                childInfo.setUserId(info.optLong("userId"));
                cinfo.add(childInfo);
            }
        }
        friendDetail.setChildren(cinfo);

        JSONArray orgArras = obj.optJSONArray("organizations");
        List<OrganizationBean> orginfo = new ArrayList<>();
        if (orgArras != null) {
            for (int i = 0; i < orgArras.length(); i++) {
                OrganizationBean oinfo = new OrganizationBean();
                JSONObject info = orgArras.optJSONObject(i);
                oinfo.setId(info.optLong("id"));
                oinfo.setName(info.optString("name"));
                // Role names are joined with the Chinese enumeration comma. For example, roles
                // named A and B give "A、B". When the roles array is absent, setRoles is not called
                // at all.
                JSONArray roleArras = info.optJSONArray("roles");
                if (roleArras != null) {
                    List<String> roleString = new ArrayList<>();
                    for (int j = 0; j < roleArras.length(); j++) {
                        JSONObject rinfo = roleArras.optJSONObject(j);
                        roleString.add(rinfo.optString("name"));
                    }
                    oinfo.setRoles(ClickUtils.join(roleString, "、"));
                }
                orginfo.add(oinfo);
            }
        }
        friendDetail.setOrganizations(orginfo);
        // The parsed detail is persisted before it is returned, so a caller always gets data that
        // has already been saved locally.
        saveFriendDetail(friendDetail, sessionKey);
        return friendDetail;
    }

    /**
     * 将群聊成员信息存储到数据库中
     */
    public void saveFriendDetail(FriendDetail friendDetail, String sessionKey) {
        Context context = getContext();
        String token = AccountPrefs.getImToken(context);
        // The membership row stores this user's nick in the group and role for the given session
        // under the current account.
        Session session = new Session(token, sessionKey, friendDetail.getUserToken(), friendDetail.getNickInGroup(), friendDetail.getRole(), 1);
        DaoFactory.getInstance(context).getChatGroupMemberDao().insert(session);

        BaseRecord baseRecord = new BaseRecord(token, friendDetail.getUserToken(), friendDetail.getNick(), friendDetail.getAvatar(), friendDetail.getUserTags());
        // A FriendInfo is built only when groupId is non-zero. A zero groupId skips the
        // friend-group handling below entirely.
        FriendInfo friendInfo = friendDetail.getGroupId() == 0 ? null : new FriendInfo(token, friendDetail.getGroupId(), friendDetail.getGroupName(), friendDetail.isGroupDefault());
        boolean isFriend = friendDetail.getStatus() == 1;
        DaoFactory daoFactory = DaoFactory.getInstance(context);

        if (friendInfo != null) {
            FriendInfo oldInfo = daoFactory.getFriendGroupDao().getGroupById(friendDetail.getGroupId());
            if (oldInfo != null) {
                // An existing group is renamed on every call, but an Update event is posted only
                // when the stored name actually differs. For example, renaming "Family" to
                // "Family" writes the row but posts nothing.
                daoFactory.getFriendGroupDao().renameGroup(friendInfo.getGroupId(), friendInfo.getGroupName());
                if (!TextUtils.equals(friendInfo.getGroupName(), oldInfo.getGroupName()))
                    EventBus.getDefault().post(new ContactEvent(friendInfo.getGroupId(), ChangeType.Update));
            } else {
                // A group id not yet stored locally is inserted, and an Add event is posted for
                // it.
                daoFactory.getFriendGroupDao().insert(friendInfo);
                EventBus.getDefault().post(new ContactEvent(friendInfo.getGroupId(), ChangeType.Add));
            }
        }

        // The previous friend row is read before saveUser overwrites it. That prior state
        // decides whether the event below is Add, Update or Delete, so these two lines must not be
        // reordered.
        SessionExtra oldUser = daoFactory.getUserDao().findSession(token, friendDetail.getUserToken());
        daoFactory.getUserDao().saveUser(baseRecord, friendDetail.getRemarkName(), friendDetail.getGroupId());
        // A status of 1 marks the user as a friend. Friend with no prior row posts Add; friend
        // with a prior row posts Update; non-friend with a prior row posts Delete; non-friend with
        // no prior row posts nothing.
        if (isFriend) {
            EventBus.getDefault().post(new FriendChangedEvent(friendDetail.getUserToken(), oldUser == null ? ChangeType.Add : ChangeType.Update));
        } else if (oldUser != null)
            EventBus.getDefault().post(new FriendChangedEvent(friendDetail.getUserToken(), ChangeType.Delete));
    }

    /**
     * 查询sessionKey对应的会话，若无本地缓存则向服务器查询会话信息并缓存到本地
     */
    public ChatGroup fetchOrCreateSession(String toToken, String sessionKey) throws JSONException, ApiException {
        Context context = getContext();
        // The lookup, and any row created below, use the caller's toToken as the account key
        // rather than the token from AccountPrefs.
        ChatGroup chatSession = DaoFactory.getInstance(context).getChatGroupDao().queryChatGroup(toToken, sessionKey);
        if (chatSession == null) {

            SessionApi sessionApi = new SessionApi();
            // The server is contacted only on a local miss. sessionName and avatar are required,
            // so getString throws JSONException if either is missing, and no row is inserted.
            JSONObject object = sessionApi.getSessionInfo(sessionKey);
            chatSession = new ChatGroup(toToken, sessionKey,
                    object.getString("sessionName"), object.getString("avatar"),
                    3, 1);

            // The new row is cached locally, so a later call with the same toToken and sessionKey
            // is answered from the database without a server request.
            DaoFactory.getInstance(context).getChatGroupDao().insert(chatSession);
        }
        return chatSession;
    }
}
