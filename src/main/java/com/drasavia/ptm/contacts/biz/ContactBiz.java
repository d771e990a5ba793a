/*
 * Contact and group data access that combines remote team API calls with the local chat group
 * store. getGroupMembers syncs first and then queries the store. loadSessionItems starts a sync
 * and then reads whatever is stored. The detail loaders call ChatClassApi, map the JSON into beans
 * (absent fields fall back to opt* defaults), and write a ChatGroup or friend detail back locally
 * before returning. Local queries are scoped by the current account's IM token from AccountPrefs,
 * except in findMembers, where the caller supplies the owner token.
 */
package com.drasavia.ptm.contacts.biz;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.base.AppUtils;
import com.drasavia.android.ptm.base.BaseApi;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.api.ChatClassApi;
import com.drasavia.ptm.contacts.bean.ChildInfo;
import com.drasavia.ptm.contacts.bean.FriendDetail;
import com.drasavia.ptm.contacts.bean.GroupDetail;
import com.drasavia.ptm.contacts.bean.GroupMemberInfo;
import com.drasavia.ptm.contacts.bean.OrganizationBean;
import com.drasavia.ptm.contacts.bean.SortedContact;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;
import com.drasavia.ptm.contacts.service.SyncContactsService;
import com.drasavia.ptm.contacts.service.TeamChatMembersSync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBiz extends BaseApi {

    /**
     * Keeps the application context, so the instance does not hold on to whatever Activity or
     * other context the caller passes.
     */
    public static ContactBiz create(Context context) {
        return new ContactBiz(context.getApplicationContext());
    }

    protected ContactBiz(Context context) {
        super(context);
    }

    /**
     * Runs the member sync before reading the local store. An exception from the sync propagates,
     * and the query is then skipped.
     */
    public List<GroupMember> getGroupMembers(String groupId) throws Exception {
        new TeamChatMembersSync(groupId).sync(getContext());

        return queryGroupMembers(groupId);
    }

    private List<GroupMember> queryGroupMembers(final String groupId) {
        final Context context = getContext();
        String imToken = AccountPrefs.getImToken(context);
        // Rows come back as Session objects belonging to the current account and this group.
        List<Session> members = DaoFactory.getInstance(context).getChatGroupDao().queryGroupMembers(imToken, groupId);
        // Maps each Session to a GroupMember built from its key, target token, last message time,
        // the three names, avatar, mute flag and session type.
        return CollectionUtils.map(members, new Mapper() {
            @Override
            public Object map(Object input) {
                return toGroupMember((Session) input);
            }

            public GroupMember toGroupMember(Session s) {
                return new GroupMember(s.getSessionKey(), s.getTargetUserToken(), s.getLastMsgTime(), s.getUserName(), s.getNickName(), s.getRemarkName(), s.getAvatar(), s.isMuted(), s.getSessionType());
            }
        });
    }


    /**
     * 获取并存储会话信息
     */
    public ChatGroup createSession(String sessionId) throws JSONException, ApiException2 {

        // Fetches the group's details remotely. A failed call throws ApiException2, and nothing is
        // stored.
        JSONObject object = new ChatClassApi().queryTeamDetails(sessionId);
        // userInChatStatus defaults to 1 when absent, and a missing sessionName or avatar becomes
        // an empty string. The type value 2 is the same one loadSessionItems queries with.
        ChatGroup session = new ChatGroup(AccountPrefs.getImToken(getContext()), sessionId,
                object.optString("sessionName"), object.optString("avatar"),
                2, object.optInt("userInChatStatus", 1));
        // Inserted before returning, so later DAO queries for this account can see the session.
        DaoFactory.getInstance(getContext()).getChatGroupDao().insert(session);

        return session;
    }


    public List<SortedContact> loadSessionItems() {
        // Starts the chat group sync, then reads the local store directly; this method uses no
        // result from the sync.
        SyncContactsService.startChatClassSync(getContext());

        String imToken = AccountPrefs.getImToken(getContext());
        List<SortedContact> chatList = new ArrayList<>();
        List<ChatGroup> remoteList = DaoFactory.getInstance(getContext()).getChatGroupDao().queryChatGroups(imToken, 2);
        // An empty store yields an empty, mutable list rather than null.
        if (remoteList.size() == 0) {
            return chatList;
        }

        for (int i = 0; i < remoteList.size(); ++i) {
            ChatGroup group = remoteList.get(i);
            // Groups with an empty name are left out. The name must be non-null at this point.
            if (group.getName().length() > 0) {
                SortedContact contact = new SortedContact();
                contact.setId(group.getId());
                contact.setSessionKey(group.getSessionKey());
                contact.setAvatar(group.getAvatar());
                contact.setOwner(group.getOwner());
                contact.setName(group.getName());
                // The sort key is the name converted to pinyin with no separator, then
                // upper-cased. For example, "数学" becomes "SHUXUE". Non-Chinese characters pass
                // through unchanged, so "Art 2" becomes "ART 2".
                contact.setSortKey(com.github.promeg.pinyinhelper.Pinyin.toPinyin(group.getName(), "").toUpperCase());
                contact.setType(group.getType());

                chatList.add(contact);
            }
        }

        return chatList;
    }

    public GroupDetail loadGroupInfo(String sessionId) throws JSONException, ApiException2 {
        JSONObject object = new ChatClassApi().queryTeamDetails(sessionId);
        GroupDetail detail = new GroupDetail();
        // A missing members array leaves the member list empty rather than null.
        JSONArray jsonArray = object.optJSONArray("members");

        List<GroupMemberInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                GroupMemberInfo memberInfo = new GroupMemberInfo();
                JSONObject member = jsonArray.optJSONObject(i);
                // Missing member fields become empty strings through optString, not null.
                memberInfo.setRemarkName(member.optString("remarkName"));
                memberInfo.setName(member.optString("name"));
                memberInfo.setNick(member.optString("nick"));
                memberInfo.setAvatar(member.optString("avatar"));
                memberInfo.setNickInGroup(member.optString("nickInGroup"));
                memberInfo.setUserToken(member.optString("userToken"));
                list.add(memberInfo);
            }
        }
        detail.setMembers(list);
        // Taken from the response and defaults to 0. It is not derived from the size of the parsed
        // member list.
        detail.setMemberTotal(object.optInt("memberTotal"));
        detail.setSessionName(object.optString("sessionName"));
        detail.setAvatar(object.optString("avatar"));
        detail.setBoard(object.optString("board"));
        detail.setNickInGroup(object.optString("nickInGroup"));
        JSONArray adminArray = object.optJSONArray("adminUserTokens");
        List<String> adminUserTokens = new ArrayList<>();
        if (adminArray != null) {
            for (int i = 0; i < adminArray.length(); i++) {
                // Each entry is cast to String, so a non-string element in the array throws
                // ClassCastException and aborts the whole load.
                String userToken = (String) adminArray.get(i);
                adminUserTokens.add(userToken);
            }
        }
        detail.setAdminUserTokens(adminUserTokens);
        JSONArray childArray = object.optJSONArray("children");
        List<String> children = new ArrayList<>();
        if (childArray != null) {
            for (int i = 0; i < childArray.length(); i++) {
                // Here children are plain token strings, whereas in fetchContactDetail they are
                // objects parsed into ChildInfo.
                String userToken = (String) childArray.get(i);
                children.add(userToken);
            }
        }
        detail.setChildren(children);

        // Stores the group locally with type 2 and status 1, the same default createSession uses
        // when userInChatStatus is absent. The status in this response is not read.
        ChatGroup session = new ChatGroup(AccountPrefs.getImToken(getContext()), sessionId,
                detail.getSessionName(), detail.getAvatar(),
                2, 1);
        DaoFactory.getInstance(getContext()).getChatGroupDao().insert(session);
        return detail;
    }

    /**
     * Delegates to the DAO, which filters the session's members to the given receiver tokens for
     * the given owner token.
     */
    public List<Session> findMembers(String mineUserToken, final String sessionId,
                                     final List<String> receiverTokens) {
        return DaoFactory.getInstance(getContext()).getChatGroupDao()
                .queryGroupMembersByTokens(mineUserToken, sessionId, receiverTokens);
    }

    public FriendDetail fetchContactDetail(String userToken, String sessionId)
            throws JSONException, ApiException2 {
        ChatClassApi classApi = new ChatClassApi();

        // Fetches one user's profile as seen inside this team.
        JSONObject object = classApi.userInfoInTeam(sessionId, userToken);
        FriendDetail detail = new FriendDetail();
        detail.setUserToken(object.optString("userToken"));
        // Each isNull check maps an absent key or JSON null to Java null (or 0L or false) instead
        // of an opt* default, so callers can tell a missing value from an empty one.
        detail.setAvatar(object.isNull("avatar") ? null : object.optString("avatar"));
        detail.setNick(object.optString("nick"));
        detail.setRemarkName(object.isNull("remarkName") ? null : object.optString("remarkName"));
        detail.setFriendTag(object.optInt("friendTag"));
        // getLong throws JSONException when the value is present but not numeric, and this aborts
        // the whole fetch.
        detail.setGroupId(object.isNull("groupId") ? 0L : object.getLong("groupId"));
        detail.setGroupName(object.isNull("groupName") ? null : object.getString("groupName"));
        // Only the value 1 counts as the default group. Absent, null or any other number gives
        // false.
        detail.setDefaultGroup(object.isNull("groupIsDefault") ? false :
                object.getInt("groupIsDefault") == 1);
        detail.setOrgSourceName(object.isNull("orgSourceName") ? null : object.optString("orgSourceName"));
        // status is required: getInt throws JSONException when it is missing, and the detail is
        // then neither returned nor saved.
        detail.setStatus(object.getInt("status"));

        JSONArray jsonArray = object.optJSONArray("children");
        List<ChildInfo> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ChildInfo childInfo = new ChildInfo();
                JSONObject child = jsonArray.optJSONObject(i);
                childInfo.setAvatar(child.optString("avatar"));
                childInfo.setBirthday(child.optString("birthday"));
                childInfo.setGender(child.optInt("gender"));
                childInfo.setLearnerId(child.optLong("learnerId"));
                childInfo.setLearnerName(child.optString("learnerName"));
                childInfo.setNickName(child.optString("nickName"));
                childInfo.setParentRole(child.optString("parentRole"));
                childInfo.setUserId(child.optLong("userId"));
                list.add(childInfo);
            }
        }
        detail.setChildren(list);

        JSONArray orgArray = object.optJSONArray("organizations");
        List<OrganizationBean> organizations = new ArrayList<>();
        if (orgArray != null) {
            for (int i = 0; i < orgArray.length(); i++) {
                OrganizationBean bean = new OrganizationBean();
                JSONObject org = orgArray.optJSONObject(i);
                bean.setId(org.optLong("id"));
                bean.setName(org.optString("name"));

                // Role names are joined with the ideographic comma, so roles Teacher and Admin
                // give "Teacher、Admin". Without a roles array, the bean's roles stay unset.
                JSONArray rolesArray = org.optJSONArray("roles");
                if (rolesArray != null) {
                    List<String> roles = new ArrayList<>();
                    for (int j = 0; j < rolesArray.length(); j++) {
                        JSONObject roleObj = rolesArray.optJSONObject(j);
                        roles.add(roleObj.optString("name"));
                    }
                    bean.setRoles(AppUtils.join(roles, "、"));
                }

                organizations.add(bean);
            }
        }
        detail.setOrganizations(organizations);
        detail.setUserTags(object.optLong("userTags"));
        detail.setNickInGroup(object.isNull("nickInGroup") ? null : object.optString("nickInGroup"));
        detail.setRole(object.optInt("role"));

        // Persists the parsed detail for this session through ContactsBiz before returning it. Any
        // parsing exception above skips this save.
        ContactsBiz.getInstance(getContext()).saveFriendDetail(detail, sessionId);
        return detail;
    }
}
