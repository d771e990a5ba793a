/*
 * Each test opens a database through DataTestSupport and closes it afterwards. It writes rows
 * through DAOs taken from the factory and reads them back through their queries. The friend test
 * builds a group and two users, queries them by type, group and name, removes one, and then turns
 * him into a stranger with a message. The group test saves two chat groups and members in two
 * states, queries them and deletes a group.
 */
package com.drasavia.android.ptm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.ChatGroupDataSource;
import com.drasavia.android.ptm.dao.SessionDataSource;
import com.drasavia.android.ptm.data.model.BaseRecord;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.android.ptm.data.model.SessionExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Friends, strangers, friend groups, chat groups and their members are saved and queried through
 * the contact DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactStoreTest {
    /**
     * The owner every row in these tests belongs to.
     */
    private static final String ME = "me";

    private DaoFactory factory;

    @Before
    public void setUp() throws Exception {
        factory = DataTestSupport.open();
    }

    @After
    public void tearDown() throws Exception {
        DataTestSupport.close();
    }

    @Test
    public void friendsAndStrangersAreSavedAndQueried() {
        SessionDataSource users = factory.getUserDao();
        // Friend group 5, later returned as ME's default group.
        factory.getFriendGroupDao().insert(new FriendInfo(ME, 5, "同学", true));
        // Amy is saved with tag mask 4, a remark and group 5; Bob with mask 1, no remark and no
        // avatar.
        assertTrue(users.saveUser(new BaseRecord(ME, "amy", "Amy", "a.png", 4), "小艾", 5));
        assertTrue(users.saveUser(new BaseRecord(ME, "bob", "Bob", null, 1), null, 5));

        SessionExtra amy = users.findSession(ME, "amy");
        assertEquals("Amy", amy.getUserName());
        assertEquals("小艾", amy.getRemark());
        assertEquals(5, amy.getGroupId());
        assertEquals(4, amy.getTagMask());
        // Type 4 matches Amy's mask 4 but not Bob's 1, hence one result.
        assertEquals(1, users.getSessionsByType(ME, 4).size());
        // Both users were saved into group 5.
        assertEquals(2, users.getSessionsByGroup(ME, 5, 8).size());
        // The name fragment Bo finds only Bob.
        assertEquals("bob", users.listSessions(ME, "Bo", 10).get(0).getUserToken());
        assertEquals("同学", factory.getFriendGroupDao().getDefaultGroup(ME).getGroupName());

        // Removal reports one affected row.
        assertEquals(1, users.removeMember(ME, "bob"));
        assertNull(users.findSession(ME, "bob"));
        // After removal, a message from bob in session s-bob is enough for getStrangers to list
        // him, still under the name Bob.
        factory.getMessageDao().insertMessage(DataTestSupport.message(ME, "s-bob", "u1", "bob", "hi", 1, 1000, true, false),
                DataTestSupport.session(ME, "s-bob", "bob"));
        List<SessionExtra> strangers = users.getStrangers(ME);
        assertEquals(1, strangers.size());
        assertEquals("Bob", strangers.get(0).getUserName());
    }

    @Test
    public void chatGroupsAndMembersAreSavedAndQueried() {
        ChatGroupDataSource groups = factory.getChatGroupDao();
        // The groups differ in their fifth argument, 1 and 2; querying with 2 returns only one of
        // them.
        assertTrue(groups.saveChatGroups(Arrays.asList(
                new ChatGroup(ME, "100", "一班", "g1.png", 1, 1),
                new ChatGroup(ME, "200", "教研组", "g2.png", 2, 1)), false));
        assertEquals("一班", groups.queryChatGroup(ME, "100").getName());
        assertEquals(1, groups.queryChatGroups(ME, 2).size());
        // A name fragment finds the group whose session key is 200.
        assertEquals("200", groups.searchGroups(ME, "教研", 0, 10).get(0).getSessionKey());

        // Amy joins group 100 with status 1 and Bob with status 0, the last constructor argument.
        Session member = new Session(ME, "100", "amy", "艾老师", 1, 1);
        assertTrue(factory.getChatGroupMemberDao().saveMembers(member, new BaseRecord(ME, "amy", "Amy", "a.png", 0), false));
        Session left = new Session(ME, "100", "bob", "Bob", 1, 0);
        assertTrue(factory.getChatGroupMemberDao().saveMembers(left, new BaseRecord(ME, "bob", "Bob", null, 0), false));

        // Only Amy is listed: her nickname comes from the Session, while her name and avatar come
        // from the BaseRecord saved with it.
        List<Session> members = groups.queryGroupMembers(ME, "100");
        assertEquals(1, members.size());
        assertEquals("艾老师", members.get(0).getNickName());
        assertEquals("Amy", members.get(0).getUserName());
        assertEquals("a.png", members.get(0).getAvatar());
        // Bob's row still exists with status 0, though the member list leaves him out.
        assertEquals(0, factory.getChatGroupMemberDao().findSession(ME, "100", "bob").getStatus());

        // After deletion the group can no longer be queried.
        groups.deleteChatGroup(ME, "100");
        assertNull(groups.queryChatGroup(ME, "100"));
    }
}
