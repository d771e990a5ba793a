/*
 * Runs SyncContactsService's actions in the test thread and checks what they stored, reading
 * results through the DaoFactory under the signed-in account's imToken. run builds a service for
 * one action and calls onHandleIntent directly, so each action's writes are done before the next
 * line reads them. The first test stores the groups before it looks them up by type and name, then
 * syncs members, rules and remarks for those keys. The second test drives the two notice handlers,
 * which only start services, and runStartedSyncs then drains the queued intents and performs the
 * work.
 */
package com.drasavia.ptm.contacts.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.session.notify.ContactSyncHandler;
import com.drasavia.android.ptm.im.session.notify.SyncContactsHandler;
import com.drasavia.ptm.contacts.ContactsTestSupport;
import com.drasavia.ptm.contacts.bean.ContactDetail;
import com.drasavia.ptm.contacts.biz.ContactBiz2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.Accounts;

import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts sync against the stand-in server: the seven actions of SyncContactsService store
 * the groups, classes, subscriptions, members, rule configs and remarks of the seed data (and a
 * profile lookup the friend), and a system notice 3001/3002 brings a change made by another user.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSyncTest {

    /**
     * The Robolectric application; it builds every intent and service here and receives the
     * services the handlers start.
     */
    private Application app;
    private Accounts.Account me;
    private DaoFactory dao;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Signs in the first seed account; its imToken keys every DAO query in this class, and its
        // user token is u10001.
        me = ContactsTestSupport.logIn(app, "13800000001");
        dao = DaoFactory.getInstance(app);
    }

    /**
     * Only the member sync needs a session key; with null the intent carries no extra_arguments
     * bundle at all.
     */
    private void run(String action, String sessionKey) {
        Intent intent = new Intent(app, SyncContactsService.class).setAction(action);
        if (sessionKey != null) {
            android.os.Bundle args = new android.os.Bundle();
            args.putString("session_key", sessionKey);
            intent.putExtra("extra_arguments", args);
        }
        // create() runs onCreate, and onHandleIntent is called directly instead of through a start
        // command, so the sync finishes before run returns.
        Robolectric.buildService(SyncContactsService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Runs every sync the app started through SyncContactsService.
     */
    private void runStartedSyncs() {
        Intent intent;
        // Each call pops one queued intent, so the loop ends when the queue is empty; intents
        // started during a sync are also picked up and run.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(SyncContactsService.class, intent).create().get().onHandleIntent(intent);
        }
    }

    /**
     * Linear scan of the stored groups of one type for an exact name match; returns the first
     * match, or null when none matches.
     */
    private ChatGroup group(int type, String name) {
        for (ChatGroup group : dao.getChatGroupDao().queryChatGroups(me.imToken, type)) {
            if (name.equals(group.getName())) {
                return group;
            }
        }
        return null;
    }

    /**
     * Same scan over a session's stored members, matched on the target user token; null when that
     * user is not a member.
     */
    private Session member(String sessionKey, String token) {
        for (Session member : dao.getChatGroupDao().queryGroupMembers(me.imToken, sessionKey)) {
            if (token.equals(member.getTargetUserToken())) {
                return member;
            }
        }
        return null;
    }

    /**
     * Prefix of every action string; for example, A + "SYNC_FRIENDS" gives
     * "com.drasavia.ptm.action.SYNC_FRIENDS".
     */
    private static final String A = "com.drasavia.ptm.action.";

    @Test
    public void fullSyncStoresGroupsClassesMembersRulesRemarksAndSubscriptions() throws Exception {
        // The remark is made on the server before any sync, so SYNC_REMARKS later has a remark for
        // u10002 to bring down.
        ContactsTestSupport.call("13800000001", "zas/user/modifyUserMarkName", new JSONObject().put("userToken", "u10002").put("remarkName", "小李"));
        run(A + "SYNC_FRIENDS", null);
        // Groups of all three types must be stored before group() can find them by name.
        run(A + "SYNC_CHAT_GROUPS", null);
        run(A + "SYNC_CHAT_CLASS", null);
        run(A + "SYNC_SUBSCRIBER_NUMBERS", null);
        ChatGroup teachers = group(1, "教研组");
        ChatGroup piano = group(2, "钢琴一班");
        assertNotNull(teachers);
        assertNotNull(piano);
        assertNotNull(group(3, "学校通知"));

        // One rule config pins the teachers' session for the signed-in user; the server answers
        // with gmtModified, which is kept to compare with the stored topping time.
        JSONArray pinned = new JSONArray().put(new JSONObject().put("masterKey", teachers.getSessionKey())
                .put("targetKey", me.imToken).put("ruleCode", "TOP_SOMEONE").put("ruleValue", "Y"));
        long pinnedAt = ((JSONObject) ContactsTestSupport.call("13800000001", "zas/rule/ruleConfig", new JSONObject().put("ruleConfigList", pinned))).getLong("gmtModified");
        run(A + "SYNC_CHAT_GROUP_MEMBERS", teachers.getSessionKey());
        run(A + "SYNC_RULE_CONFIGS", null);
        run(A + "SYNC_REMARKS", null);
        // The class group's members are synced by calling TeamChatMembersSync directly rather than
        // through an action.
        new TeamChatMembersSync(piano.getSessionKey()).sync(app);

        Session li = member(teachers.getSessionKey(), "u10002");
        assertEquals("李老师", li.getUserName());
        assertEquals("小李", li.getRemarkName());
        // The signed-in user's own row in the group is stored with session type 2.
        assertEquals(2, member(teachers.getSessionKey(), "u10001").getSessionType());
        assertNotNull(member(teachers.getSessionKey(), "u10003"));
        assertNotNull(member(piano.getSessionKey(), "u10004"));
        // The topping time must equal the server's gmtModified, so the rule sync stores the server
        // timestamp rather than a local one.
        assertEquals(pinnedAt, dao.getChatGroupDao().findConversation(me.imToken, teachers.getSessionKey()).getToppingTime());

        // Fetching the profile also stores the user's session and a friend group; the next two
        // assertions check those side effects, exactly one group for the owner.
        ContactDetail friend = ContactBiz2.getInstance(app).fetchContactDetail("u10002");
        assertEquals(1, friend.getGender());
        assertNotNull(dao.getUserDao().findSession(me.imToken, "u10002"));
        assertEquals(1, dao.getFriendGroupDao().getGroupsByOwner(me.imToken).size());
    }

    @Test
    public void noticesOfNewGroupsAndMembersBringTheChange() throws Exception {
        run(A + "SYNC_CHAT_GROUPS", null);
        ChatGroup teachers = group(1, "教研组");
        // Members are synced once so that the count after the 3002 notice can be compared with
        // this baseline.
        run(A + "SYNC_CHAT_GROUP_MEMBERS", teachers.getSessionKey());
        List<String> before = new ArrayList<>();
        for (Session member : dao.getChatGroupDao().queryGroupMembers(me.imToken, teachers.getSessionKey())) {
            before.add(member.getTargetUserToken());
        }

        // another teacher makes a group with me: notice 3001
        String key = ((JSONObject) ContactsTestSupport.call("13800000004", "zas/groupChat/create",
                new JSONObject().put("receiveUserTokens", new JSONArray().put(me.imToken)))).getString("sessionKey");
        // The group-list handler's notice carries an empty ChatInfo: no session key is needed to
        // resync the whole group list.
        SyncContactsHandler groups = new SyncContactsHandler(app);
        assertTrue(groups.accepts(3001));
        groups.onMessage(new SessionBundle(new ChatInfo(), null, null));
        runStartedSyncs();
        // The new group is found by the key the server returned to its creator, u10004.
        ChatGroup created = dao.getChatGroupDao().queryChatGroup(me.imToken, key);
        // The expected name is two user names joined by 、; 赵老师 is u10004, as the last assertion of
        // this test shows.
        assertEquals("赵老师、王老师", created.getName());

        // a member adds another teacher to 教研组: notice 3002 for that session
        ContactsTestSupport.call("13800000002", "zas/groupChat/pullMan", new JSONObject().put("sessionKey", teachers.getSessionKey())
                .put("receiveUserTokens", new JSONArray().put("u10004")));
        // This notice carries the teachers' session key, so only that session's members are synced
        // again.
        ContactSyncHandler members = new ContactSyncHandler(app);
        assertTrue(members.accepts(3002));
        ChatInfo notice = new ChatInfo();
        notice.setSessionKey(teachers.getSessionKey());
        members.onMessage(new SessionBundle(notice, null, null));
        runStartedSyncs();
        // Exactly one row more than the baseline: u10004 is added and the existing members are not
        // duplicated.
        assertEquals(before.size() + 1, dao.getChatGroupDao().queryGroupMembers(me.imToken, teachers.getSessionKey()).size());
        assertEquals("赵老师", member(teachers.getSessionKey(), "u10004").getUserName());
    }
}
