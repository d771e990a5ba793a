/*
 * Contact operations against both the server API and the local database. Reads such as
 * listContacts, listGroups and listMergedContacts query only the local DAOs. Each write follows
 * one order: call ContactApi or BusinessApi first, then update the local store, then post an
 * EventBus event so listeners refresh. A server exception therefore stops the method before any
 * local change or event. Rule settings (pin, mute, shield, isolation, speaking ban) go to the
 * server as JSON rule objects with masterKey, targetKey, ruleCode and ruleValue. Some of these
 * setters also mirror the value into a local session or user config record.
 */
package com.drasavia.ptm.contacts.biz;

import android.content.Context;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.ptm.base.BaseApi;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.api.BusinessApi;
import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.base.im.DoNotDisturbChangedEvent;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.TopContactChangedEvent;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.ChatGroupDataSource;
import com.drasavia.android.ptm.dao.FriendGroupDataSource;
import com.drasavia.android.ptm.dao.SessionDataSource;
import com.drasavia.android.ptm.db.schema.DatabaseException;
import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.NoticeRecord;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.api.ContactApi;
import com.drasavia.ptm.contacts.bean.ChildInfo;
import com.drasavia.ptm.contacts.bean.ContactDetail;
import com.drasavia.ptm.contacts.bean.ContactProfile;
import com.drasavia.ptm.contacts.bean.ContactRule;
import com.drasavia.ptm.contacts.bean.GroupBean;
import com.drasavia.ptm.contacts.bean.OrganizationBean;
import com.drasavia.ptm.contacts.biz.comparator.ContactProfileComparator;
import com.drasavia.ptm.contacts.biz.event.ChangeType;
import com.drasavia.ptm.contacts.biz.event.ContactEvent;
import com.drasavia.ptm.contacts.biz.event.FriendChangedEvent;
import com.drasavia.ptm.contacts.biz.event.RemarkChangedEvent;
import com.drasavia.ptm.contacts.ui.pick.ContactListLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own beyond the Context kept by BaseApi, so every method builds its DAOs
 * and API clients on each call.
 */
public class ContactBiz2 extends BaseApi {

    /**
     * Builds a new instance on every call rather than returning a shared one. Using the
     * application context keeps an Activity from being retained by the instance.
     */
    public static final ContactBiz2 getInstance(Context context) {
        return new ContactBiz2(context.getApplicationContext());
    }

    public ContactBiz2(Context context) {
        super(context);
    }

    //本地查询
    public List<ContactProfile> listContacts(String userToken, long groupId) {
        List<SessionExtra> list;
        List<ContactProfile> group = new ArrayList<>();
        // The numeric groupId is compared as a string against the loader's two special ids to pick
        // the source: the pinned/type query, the strangers query, or the ordinary per-group query
        // for any other id.
        if (String.valueOf(groupId).equals(ContactListLoader.ORG_TAG_ID)) {
            list = listPinnedContacts(userToken);
        } else if (String.valueOf(groupId).equals(ContactListLoader.STRANGER_GROUP_ID)) {
            list = listStrangers(userToken);
        } else
            list = listContactsByGroup(userToken, groupId);
        //拼接朋友备注优先的行为

        if (list.size() == 0) return group;
        // Each session becomes one ContactProfile carrying the group id as a string and the
        // original SessionExtra. An empty source returns the empty list early.
        for (int i = 0; i < list.size(); i++) {
            SessionExtra profile = list.get(i);
            String name = "";
            // The remark is preferred and the user name is the fallback. Null or empty becomes
            // "", so ContactProfile always gets a non-null name.
            if (!ClickUtils.isEmpty(profile.getRemark())) {
                name = profile.getRemark();
            } else {
                name = profile.getUserName();
            }
            if (ClickUtils.isEmpty(name)) {
                name = "";
            }
            ContactProfile contactProfile;
            group.add(contactProfile = new ContactProfile(name, String.valueOf(profile.getUserToken()), String.valueOf(groupId), false, profile));
            // The sort key is the pinyin of the display name, concatenated with no separator and
            // upper-cased, so Latin names fold too: "Tom" gives "TOM".
            contactProfile.setNick(Pinyin.toPinyin(name, "").toUpperCase());
        }
        // Sorting happens after every nick is set, so the comparator sees the final keys.
        Collections.sort(group, new ContactProfileComparator());
        return group;
    }

    public List<FriendInfo> listGroups(String userToken) throws Exception {
        return DaoFactory.getInstance(getContext()).getFriendGroupDao().getGroupsByOwner(userToken);
    }

    public List<SessionExtra> listContactsByGroup(String userToken, long groupId) {
        return getImManager().getUserDao().getSessionsByGroup(userToken, groupId, 1);
    }

    public List<SessionExtra> listPinnedContacts(String userToken) {
        return getImManager().getUserDao().getSessionsByType(userToken, 1);
    }

    public List<SessionExtra> listStrangers(String userToken) {
        return getImManager().getUserDao().getStrangers(userToken);
    }

    public int countContacts(String userToken) throws Exception {
        return getImManager().getUserDao().countSessions(userToken);
    }


    public void renameGroup(long groupId, String newName) {
        DaoFactory.getInstance(getContext()).getFriendGroupDao().renameGroup(groupId, newName);
    }

    public void saveGroup(FriendInfo friendGroup) {
        DaoFactory.getInstance(getContext()).getFriendGroupDao().insert(friendGroup);
    }


    /***
     * 本地查询，（用户列表和群列表聚集显示的结果）
     */
    public List<SessionExtra> listMergedContacts(String friendToken, String keyword) throws Exception {
        // A limit of -1 disables trimming, because the trim below only runs when limit is
        // positive.
        return listMergedContactsLimited(friendToken, keyword, -1);
    }

    public List<SessionExtra> listMergedContactsLimited(String sessionToken, String keyword, int limit) throws Exception {
        ArrayList<SessionExtra> list = new ArrayList<SessionExtra>();
        try {

            SessionDataSource dao = getImManager().getUserDao();
            // Both queries get the same limit, so together they can return up to twice that many
            // rows before the combined list is cut.
            List<SessionExtra> contacts = dao.listSessions(sessionToken, keyword, limit);

            List<SessionExtra> groups = dao.getSessionMembers(sessionToken, keyword, limit);

            list.addAll(contacts);
            list.addAll(groups);

            // Contacts come first and groups follow, and the cut drops the tail. With limit 5, 3
            // contacts and 4 groups give 7 rows, and 5 are kept: all 3 contacts and the first 2
            // groups.
            if (limit > 0 && limit < list.size())
                list.subList(limit, list.size()).clear();

        } catch (Exception e) {
            // Any failure in either query is swallowed and yields an empty list, since nothing is
            // added until both queries have returned.
            e.printStackTrace();
        }
        return list;
    }

    public void setContactGroup(String keyToken, String masterKey, long groupId) {
        getImManager().getUserDao().setSessionGroup(keyToken, masterKey, groupId);
    }

    /**
     * 服务器访问
     */
    public List<FriendItem> fetchFriends(String keyword, int pageSize, int index) throws Exception {
        // Each array element becomes one FriendItem in server order. getString and getInt throw if
        // userToken, nick or userTags is missing, which fails the whole page. A JSON null avatar
        // becomes a Java null.
        JSONArray ja = new ContactApi().searchUserByKey(keyword, pageSize, index);
        return CollectionUtils.fold(new ArrayList<FriendItem>(), new JsonArrayIterable(ja), new BiConsumer<ArrayList<FriendItem>, JSONObject>() {
            @Override
            public void accept(ArrayList<FriendItem> t, JSONObject object) throws Exception {
                t.add(new FriendItem(object.getString("userToken"),
                        object.getString("nick"),
                        object.isNull("avatar") ? null : object.getString("avatar"),
                        object.getInt("userTags")));
            }
        });
    }

    public void setContactRemark(String userToken, String remark) throws JSONException, ApiException2 {
        Context context = getContext();
        // Reads the signed-in user's token before the server call, so the local update targets
        // this account's session row.
        String selfToken = AccountPrefs.getImToken(context);
        new ContactApi().modifyUserMarkName((userToken), remark);
        DaoFactory dao = DaoFactory.getInstance(context);
        SessionDataSource manager = dao.getUserDao();

        // An empty or null remark takes the closeSession path instead of storing an empty value.
        // Either way the event below carries the remark as given, possibly empty.
        if (TextUtils.isEmpty(remark))
            manager.closeSession(selfToken, userToken);
        else
            manager.setSessionValue(selfToken, userToken, remark);
        EventBus.getDefault().post(new RemarkChangedEvent(userToken, remark));
    }

    public ContactDetail fetchContactDetail(final String userToken) throws JSONException, ApiException2 {
        // The profile fields are copied one by one. The isNull checks turn JSON null into Java
        // null, because optString on a JSON null gives the text "null" rather than null.
        JSONObject json = new ContactApi().queryUserProfile((userToken));
        ContactDetail detail = new ContactDetail();
        detail.setUserToken(json.optString("userToken"));
        detail.setAvatar(json.isNull("avatar") ? null : json.optString("avatar"));
        detail.setName(json.optString("nick"));
        detail.setRemarkName(json.isNull("remarkName") ? null : json.optString("remarkName"));
        // The friendTag value is kept in the gender field. saveContactLocally reads it back and
        // treats 1 as "is a friend".
        detail.setGender(json.optInt("friendTag"));

        // The groupId is kept in the updateTime field, with 0 when absent. saveContactLocally
        // treats 0 as "no group" and otherwise uses it as the group id.
        detail.setUpdateTime(json.isNull("groupId") ? 0 : (json.getLong("groupId")));
        detail.setOrgSourceName(json.isNull("groupName") ? null : json.getString("groupName"));
        // True only when groupIsDefault is present and exactly 1. JSON null or any other number
        // gives false.
        detail.setGroupDefault(!json.isNull("groupIsDefault") && json.getInt("groupIsDefault") == 1);
        detail.setNickInGroup(json.isNull("orgSourceName") ? null : json.optString("orgSourceName"));
        detail.setUserTags(json.optLong("userTags"));


        JSONArray jsonArray = json.optJSONArray("children");
        List<ChildInfo> infoList = new ArrayList<>();
        // A missing children array leaves an empty list rather than null. Missing fields inside an
        // element fall back to opt defaults ("" or 0).
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                ChildInfo childInfo = new ChildInfo();
                JSONObject childrenJson = jsonArray.optJSONObject(i);
                childInfo.setAvatar(childrenJson.optString("avatar"));
                childInfo.setBirthday(childrenJson.optString("birthday"));
                childInfo.setGender(childrenJson.optInt("gender"));
                childInfo.setLearnerId(childrenJson.optLong("learnerId"));
                childInfo.setLearnerName(childrenJson.optString("learnerName"));
                childInfo.setNickName(childrenJson.optString("nickName"));
                childInfo.setParentRole(childrenJson.optString("parentRole"));
                childInfo.setUserId(childrenJson.optLong("userId"));
                infoList.add(childInfo);
            }
        }
        detail.setChildren(infoList);


        JSONArray organizations = json.optJSONArray("organizations");
        List<OrganizationBean> organizationBeans = new ArrayList<>();
        if (organizations != null) {
            for (int i = 0; i < organizations.length(); i++) {
                OrganizationBean organizationBean = new OrganizationBean();
                JSONObject jsonObject = organizations.optJSONObject(i);
                organizationBean.setId(jsonObject.optLong("id"));
                organizationBean.setName(jsonObject.optString("name"));
                JSONArray roleArray = jsonObject.optJSONArray("roles");

                // When an organization has no roles array, setRoles is never called. Otherwise the
                // role names are passed in order to ClickUtils.join with "、" as the separator.
                if (roleArray != null) {
                    List<String> roles = new ArrayList<>();
                    for (int j = 0; j < roleArray.length(); j++) {
                        JSONObject roleJson = roleArray.optJSONObject(j);
                        roles.add(roleJson.optString("name"));
                    }
                    organizationBean.setRoles(ClickUtils.join(roles, "、"));
                }
                organizationBeans.add(organizationBean);
            }
        }
        detail.setOrganizations(organizationBeans);


        // Each successful fetch also refreshes the local cache and may post group and friend
        // events, so calling this method has side effects beyond returning the detail.
        saveContactLocally(detail);

        return detail;
    }

    public List<FriendApplyInfo> fetchFriendApplies(int pageNo, int pageSize) throws Exception {
        JSONArray ja = new ContactApi().applyList(pageNo, pageSize);
        // A JSON null avatar becomes "" and a null userTags becomes 0. The other fields, including
        // applyContentList, are required, and getters throw if they are missing.
        return CollectionUtils.fold(new ArrayList<FriendApplyInfo>(), new JsonArrayIterable(ja), new BiConsumer<ArrayList<FriendApplyInfo>, JSONObject>() {
            @Override
            public void accept(ArrayList<FriendApplyInfo> t, JSONObject object) throws Exception {
                FriendApplyInfo friendApplyInfo = new FriendApplyInfo();
                friendApplyInfo.setApplyId(object.getLong("applyId"));
                friendApplyInfo.setUserToken(object.getString("userToken"));
                friendApplyInfo.setNick(object.getString("nick"));
                friendApplyInfo.setAvatar(object.isNull("avatar") ? "" : object.getString("avatar"));
                friendApplyInfo.setApplyStatus(object.getInt("applyStatus"));
                friendApplyInfo.setUserTags(object.isNull("userTags") ? 0 : object.getLong("userTags"));
                JSONArray contentArray = object.getJSONArray("applyContentList");
                // The content array is copied element by element into a String array of the same
                // length. An empty JSON array gives a zero-length array.
                String[] contents = new String[contentArray.length()];
                for (int j = 0, len = contents.length; j < len; j++) {
                    contents[j] = contentArray.getString(j);
                }
                friendApplyInfo.setApplyContentList(contents);
                t.add(friendApplyInfo);
            }
        });
    }

    public void sendFriendApply(String userToken, String applyContent) throws JSONException, ApiException2 {
        new ContactApi().userApplyMsg(userToken, applyContent);
    }

    public void agreeFriendApply(FriendApplyInfo info) throws JSONException, ApiException2 {
        // Only the apply id is sent. No local record or event is changed here.
        new ContactApi().agreeUserApply(info.getApplyId());
    }

    public void deleteFriendApply(long applyId) throws JSONException, ApiException2 {
        new ContactApi().delApplyHistory(applyId);
    }

    public void deleteContact(String userToken, String friendToken) throws JSONException, ApiException2 {
        // The server delete runs first, so a server error leaves local data and listeners
        // untouched.
        new ContactApi().delUser((friendToken));
        // The session key is read before the member row is removed, and it is then used to delete
        // that session's messages.
        String sessionKey = (DaoFactory.getInstance(getContext()).getMessageDao().findSessionKey(userToken, friendToken));
        // The follow-up work runs only when at least one member row was actually removed. If the
        // contact was not stored locally, no events are posted and no messages are deleted.
        if (DaoFactory.getInstance(getContext()).getUserDao().removeMember(userToken, friendToken) > 0) {
            EventBus.getDefault().post(new FriendChangedEvent(friendToken, ChangeType.Delete));
            DaoFactory.getInstance(getContext()).getMessageDao().deleteSessionMessages(userToken, sessionKey);
            EventBus.getDefault().post(new ClearSessionEvent(SessionDescription.createWithExtra(userToken,sessionKey,0,friendToken)));
        }
    }


    public GroupBean createGroup(String newName) throws JSONException, ApiException2 {
        // Name, id and default flag come from the server's response rather than the argument.
        // optLong and optInt give 0 when a field is missing.
        JSONObject json = new ContactApi().addGroup((newName));
        GroupBean groupBean = new GroupBean();
        groupBean.setName(json.optString("name"));
        groupBean.setGroupId(json.optLong("groupId"));
        groupBean.setDefault(json.optInt("isDefault")
        );
        String userToken = AccountPrefs.getImToken(getContext());
        // The group is stored under the current account, with isDefault 1 mapped to true and any
        // other value to false.
        DaoFactory.getInstance(getContext()).getFriendGroupDao().insert(new FriendInfo(userToken, groupBean.getGroupId(), groupBean.getName(), groupBean.getDefault() == 1));
        EventBus.getDefault().post(new ContactEvent(groupBean.getGroupId(), ChangeType.Add));
        return groupBean;
    }

    public void updateGroup(long groupId, String newName) throws JSONException, ApiException2 {
        new ContactApi().modifyGroupName((groupId), (newName));
        // The local rename reuses renameGroup after the server call succeeds. The Update event
        // tells listeners to reload this group.
        renameGroup(groupId, newName);
        EventBus.getDefault().post(new ContactEvent(groupId, ChangeType.Update));
    }


    public void deleteGroup(long groupId) throws JSONException, ApiException2 {
        new ContactApi().delUserGroup((groupId));
        String ownerToken = AccountPrefs.getImToken(getContext());
        FriendGroupDataSource dao = DaoFactory.getInstance(getContext()).getFriendGroupDao();
        // The account's default group is the destination for contacts of the deleted group.
        FriendInfo defGroup = dao.getDefaultGroup(ownerToken);
        FriendInfo friendInfo = dao.getGroupById(groupId);
        // The Delete event is posted only when moveToGroup reports success.
        if (dao.moveToGroup(friendInfo.getGroupId(), defGroup.getGroupId())) {
            EventBus.getDefault().post(new ContactEvent(friendInfo.getGroupId(), ChangeType.Delete));
        }
    }

    /***
     * 更改关结系
     * @param groupId  目标组的服务器标识
     * @param friendToken  潜在或好友的服务器标识
     */
    public void updateContact(long groupId, String friendToken, String selfToken) throws JSONException, ApiException2 {
        // After the server moves the friend into groupId, the same move is written locally. Two
        // events follow: one for the group's membership and one for the friend.
        new ContactApi().modifyUserGroup((groupId), (friendToken));
        setContactGroup(selfToken, friendToken, groupId);
        EventBus.getDefault().post(new ContactEvent(groupId, ChangeType.Update));
        EventBus.getDefault().post(new FriendChangedEvent(friendToken, ChangeType.Update));
    }

    public NoticeRecord fetchShieldRule(String friendToken) throws Exception {
        Context context = getContext();
        String userToken = AccountPrefs.getImToken(context);
        // Only the SHIELD_SOMEBODY rule is requested for this friend.
        List<String> codes = Collections.singletonList("SHIELD_SOMEBODY");
        JSONArray ja = new BusinessApi().findRuleConfigByCodes(friendToken, codes);
        // The fold starts from a fresh record for the account and friend. The flag is set only by
        // an item whose ruleCode matches, and a later matching item overwrites an earlier one. If
        // none match, the record keeps its initial flag.
        NoticeRecord record = CollectionUtils.fold(new NoticeRecord(userToken, friendToken), new JsonArrayIterable(ja),
                new BiConsumer<NoticeRecord, JSONObject>() {
            @Override
            public void accept(NoticeRecord s, JSONObject object) throws Exception {
            String code = object.getString("ruleCode");
            String value = object.getString("ruleValue");
                if ("SHIELD_SOMEBODY".equals(code)) {
                    s.setFlag(value);
                }
            }
        });
        DaoFactory dao = DaoFactory.getInstance(context);
        // The record is written locally whether or not the server returned a matching rule.
        dao.getUserDao().insertSessions(Collections.singletonList(record));

        return record;
    }

    public ConversationRecord fetchMessageRules(String friendToken) throws Exception {
        Context context = getContext();
        String userToken = AccountPrefs.getImToken(context);
        List<String> codes = Arrays.asList("TOP_SOMEONE", "MESSAGE_DO_NOT_DISTURB", "SPEAKING_NOT_ALLOWED");
        JSONArray ja = new BusinessApi().findRuleConfigByCodes(friendToken, codes);

        // The three rule codes are merged into one record that starts with only the account and
        // friend tokens set.
        ConversationRecord result = new ConversationRecord(userToken, friendToken);

        CollectionUtils.fold(result, new JsonArrayIterable(ja), new BiConsumer<ConversationRecord, JSONObject>() {
            @Override
            public void accept(ConversationRecord s, JSONObject object) throws Exception {
                String code = object.getString("ruleCode");
                String value = object.getString("ruleValue");
                // gmtModified is read for every item, not only TOP_SOMEONE, so an item without it
                // throws and fails the whole fetch.
                long time = object.getLong("gmtModified");
                if ("MESSAGE_DO_NOT_DISTURB".equals(code)) {
                    s.setMutedFlag(value);
                }
                if ("TOP_SOMEONE".equals(code)) {
                    // Only "Y" counts as pinned. Any other value, including "N", stores a
                    // toppingTime of 0.
                    if ("Y".equals(value))
                        s.setToppingTime(time);
                    else
                        s.setToppingTime(0);
                }

                // SPEAKING_NOT_ALLOWED is kept in the bannedToSpeak field of the record.
                if ("SPEAKING_NOT_ALLOWED".equals(code)) {
                    s.setBannedToSpeak(value);
                }

            }
        });

        DaoFactory dao = DaoFactory.getInstance(context);
        // The merged record is saved locally, and the boolean result of the save is not checked
        // here.
        dao.getChatGroupDao().saveSessionConfig(result);
        return result;
    }

    public void setTopContact(boolean value, String friendToken) throws JSONException, ApiException2, DatabaseException {
        JSONObject parameter = new JSONObject();
        // In this rule the friend is the masterKey and the signed-in user is the targetKey.
        // setDoNotDisturb and setShieldSomebody use the same layout.
        parameter.put("masterKey", friendToken);
        parameter.put("targetKey", AccountPrefs.getImToken(getContext()));
        parameter.put("ruleCode", "TOP_SOMEONE");
        parameter.put("ruleValue", value ? "Y" : 'N');
        // The response from the rule save is kept because pinning needs its gmtModified.
        JSONObject data = new BusinessApi().saveRuleConfig(new JSONArray(Collections.singleton(parameter)));
        // Pinning stores the server's gmtModified as toppingTime, and unpinning stores 0.
        // fetchMessageRules uses the same encoding, so a toppingTime of 0 always means not pinned.
        long timeStamp = value ? data.getLong("gmtModified") : 0;
        Context context = getContext();
        String userToken = AccountPrefs.getImToken(context);
        DaoFactory dao = DaoFactory.getInstance(context);
        ChatGroupDataSource configurator = dao.getChatGroupDao();
        final ConversationRecord sessionConfig = new ConversationRecord(userToken, friendToken);
        sessionConfig.setToppingTime(timeStamp);
        // When the local save fails, a DatabaseException is thrown after the server has already
        // accepted the rule, and no event is posted.
        if (configurator.saveSessionConfig(sessionConfig))
            EventBus.getDefault().post(new TopContactChangedEvent((friendToken), timeStamp));
        else
            throw new DatabaseException("sync user to session config failed");
    }

    public void setDoNotDisturb(boolean value, String friendToken) throws JSONException, ApiException2, DatabaseException {
        JSONObject parameter = new JSONObject();
        parameter.put("masterKey", friendToken);
        parameter.put("targetKey", AccountPrefs.getImToken(getContext()));
        parameter.put("ruleCode", "MESSAGE_DO_NOT_DISTURB");
        parameter.put("ruleValue", value ? "Y" : "N");
        // The server response is not needed here, because the local mute flag is derived from the
        // boolean alone.
        new BusinessApi().saveRuleConfig(new JSONArray(Collections.singleton(parameter)));

        Context context = getContext();
        String userToken = AccountPrefs.getImToken(context);
        DaoFactory dao = DaoFactory.getInstance(context);
        ChatGroupDataSource configurator = dao.getChatGroupDao();
        final ConversationRecord sessionConfig = new ConversationRecord(userToken, friendToken);
        // The local flag uses the same "Y"/"N" strings that fetchMessageRules stores from the
        // server.
        sessionConfig.setMutedFlag(value ? "Y" : "N");
        if (configurator.saveSessionConfig(sessionConfig))
            EventBus.getDefault().post(new DoNotDisturbChangedEvent((friendToken), value));
        else
            throw new DatabaseException("sync user to session config failed");
    }

    public void setIsolationPattern(boolean notAllowed, String userToken) throws JSONException, ApiException2, DatabaseException {
        JSONObject parameter = new JSONObject();
        // Both keys are the same user token, so this rule applies to the user themself. It is
        // saved only on the server: nothing is written locally and no event is posted.
        parameter.put("masterKey", userToken);
        parameter.put("targetKey", userToken);
        parameter.put("ruleCode", "ISOLATION_PATTERN");
        parameter.put("ruleValue", notAllowed ? "Y" : 'N');
        new BusinessApi().saveRuleConfig(new JSONArray(Collections.singleton(parameter)));
    }

    public void setShieldSomebody(boolean forbidden, String friendToken) throws JSONException, ApiException2, DatabaseException {
        JSONObject parameter = new JSONObject();
        parameter.put("masterKey", friendToken);
        parameter.put("targetKey", AccountPrefs.getImToken(getContext()));
        parameter.put("ruleCode", "SHIELD_SOMEBODY");
        parameter.put("ruleValue", forbidden ? "Y" : 'N');
        // The server save comes first, and the local user-config write mirrors the flag as "Y" or
        // "N".
        new BusinessApi().saveRuleConfig(new JSONArray(Collections.singleton(parameter)));

        Context context = getContext();
        String userToken = AccountPrefs.getImToken(context);
        DaoFactory dao = DaoFactory.getInstance(context);
        SessionDataSource manager = dao.getUserDao();
        final NoticeRecord record = new NoticeRecord(userToken, friendToken);
        record.setFlag(forbidden ? "Y" : "N");
        // A successful save does nothing further and posts no event. Only failure takes the else
        // branch and throws.
        if (manager.saveUserConfig(record)) ;
        else
            throw new DatabaseException("sync user to user config failed");
    }

    /***
     * @param notAllowed 是否禁言
     */
    public void setSpeakingNotAllowed(boolean notAllowed, String userToken, String friendToken) throws JSONException, ApiException2, DatabaseException {
        // Unlike the other rule setters, the key order here comes from the arguments: userToken is
        // the masterKey and friendToken is the targetKey. Saved only on the server.
        JSONObject parameter = new JSONObject();
        parameter.put("masterKey", userToken);
        parameter.put("targetKey", friendToken);
        parameter.put("ruleCode", "SPEAKING_NOT_ALLOWED");
        parameter.put("ruleValue", notAllowed ? "Y" : 'N');
        new BusinessApi().saveRuleConfig(new JSONArray(Collections.singleton(parameter)));
    }

    /**
     * 获取禁言规则列表
     */
    public List<ContactRule> listSpeakingRestrictions(String userToken, String sourceId) throws Exception {
        List<String> ruleCodes = Arrays.asList("SPEAKING_NOT_ALLOWED");

        // This lookup goes through ContactApi by masterKey rather than through BusinessApi.
        JSONArray ja = new ContactApi().findUserRuleConfigByMasterKey(userToken, sourceId, ruleCodes);
        List<ContactRule> rules = new ArrayList<>();
        // A null array gives an empty list. Each rule keeps only code, value and targetKey, and
        // masterKey is not filled in.
        if (ja != null) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.optJSONObject(i);
                ContactRule rule = new ContactRule();
                rule.setRuleCode(jsonObject.optString("ruleCode"));
                rule.setRuleValue(jsonObject.optString("ruleValue"));
                rule.setTargetKey(jsonObject.optString("targetKey"));
                rules.add(rule);
            }
        }
        return rules;
    }

    /**
     * 获取隔离模式规则
     */
    public ContactRule fetchIsolationRule(String userToken) throws Exception {
        Context context = getContext();
        List<String> ruleCodes = Arrays.asList("ISOLATION_PATTERN");
        // Queries only the ISOLATION_PATTERN rule for the given user.
        JSONArray ja = new BusinessApi().findRuleConfigByCodes(userToken, ruleCodes);

        ContactRule result = new ContactRule();
        // Each item overwrites code and value, so with several items the last one wins. An empty
        // array returns a ContactRule with no fields set.
        CollectionUtils.fold(result, new JsonArrayIterable(ja), new BiConsumer<ContactRule, JSONObject>() {
            @Override
            public void accept(ContactRule s, JSONObject object) throws Exception {
                String code = object.optString("ruleCode");
                String value = object.optString("ruleValue");
                s.setRuleCode(code);
                s.setRuleValue(value);
            }
        });

        return result;
    }

    public void uploadRules(List<ContactRule> contactRuleList) throws JSONException, ApiException2 {
        JSONArray jsonArray = new JSONArray();
        // Each rule becomes one JSON object in list order, and the whole batch goes to the server
        // in a single save. An empty list sends an empty array.
        for (int i = 0; i < contactRuleList.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("targetKey", contactRuleList.get(i).getTargetKey());
            object.put("masterKey", contactRuleList.get(i).getMasterKey());
            object.put("ruleCode", contactRuleList.get(i).getRuleCode());
            object.put("ruleValue", contactRuleList.get(i).getRuleValue());
            jsonArray.put(object);
        }
        new BusinessApi().saveRuleConfig(jsonArray);
    }


    public JSONObject fetchShieldUserPage(int pageSize, int currentPage) throws Exception {
        // Returns the page JSON unparsed, so the caller reads the paging fields and the user list.
        return new ContactApi().queryShieldUserList(pageSize, currentPage);
    }

    private DaoFactory getImManager() {
        // Shorthand used by the local query methods. It resolves the DaoFactory on every call.
        return DaoFactory.getInstance(getContext());
    }

    private void saveContactLocally(ContactDetail detail) {
        Context context = getContext();
        String userToken = AccountPrefs.getImToken(context);
        // The contact's base row is keyed by the current account and the contact's token, and it
        // carries name, avatar and tags from the fetched detail.
        BaseRecord user = new BaseRecord(userToken, detail.getUserToken(), detail.getName(),
                detail.getAvatar(), detail.getUserTags());
        FriendInfo group = null;
        // A group row is built only when the detail carries a non-zero group id, which is held in
        // updateTime.
        if (detail.getUpdateTime() != 0)
            group = new FriendInfo(userToken, detail.getUpdateTime(), detail.getOrgSourceName(), detail.isGroupDefault());

        boolean isFriend = detail.getGender() == 1;

        DaoFactory dao = DaoFactory.getInstance(context);
        if (group != null) {
            // An existing group is renamed in place, and an Update event is posted only if its
            // name actually changed. A new group is inserted and announced with Add.
            FriendInfo old = dao.getFriendGroupDao().getGroupById(detail.getUpdateTime());
            if (old != null) {
                dao.getFriendGroupDao().renameGroup(group.getGroupId(), group.getGroupName());
                if (!TextUtils.equals(group.getGroupName(), old.getGroupName()))
                    EventBus.getDefault().post(new ContactEvent(group.getGroupId(), ChangeType.Update));
            } else {
                dao.getFriendGroupDao().insert(group);
                EventBus.getDefault().post(new ContactEvent(group.getGroupId(), ChangeType.Add));
            }
        }

        // The session is looked up before saveUser, so it reflects the state before this save and
        // decides which event to post.
        SessionExtra session = dao.getUserDao().findSession(userToken, detail.getUserToken());

        dao.getUserDao().saveUser(user, detail.getRemarkName(), detail.getUpdateTime());

        // Friend with no prior session gives Add, and friend with a prior session gives Update. A
        // non-friend with a prior session gives Delete, and a non-friend without one posts
        // nothing.
        if (isFriend) {
            EventBus.getDefault().post(new FriendChangedEvent(detail.getUserToken(),
                    session == null ? ChangeType.Add : ChangeType.Update));
        } else {
            if (session != null) {
                EventBus.getDefault().post(new FriendChangedEvent(detail.getUserToken(),
                        ChangeType.Delete));
            }
        }

    }

}
