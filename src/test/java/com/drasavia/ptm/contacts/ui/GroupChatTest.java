/*
 * Drives group-chat screens and checks results on the server or in the IM engine. Screens that end
 * by opening a chat only log the call in ContactsTestApp, and the session key is cut from the
 * logged "joinSession <key>" line. groupKey asks the server for a seeded group's key, so those
 * tests need no sync first. The last two tests open a real IM connection through MainTestSupport
 * and must close it, and its peer client, at the end.
 */
package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.ui.chat.ChatFragment;
import com.drasavia.android.ptm.main.MainTestSupport;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.ui.group.GroupProfileFragment;
import com.drasavia.ptm.contacts.ui.pick.GroupChatSelectFriendFragment;
import com.drasavia.ptm.contacts.ui.pick.SessionStarter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Group chat: one is created from the contact picker and opened; its settings rename it. A
 * group's profile shows its members' names; the menu of a group's chat opens that profile, also
 * when the chat was opened from the group list and the user wrote first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class GroupChatTest {

    @Test
    public void createAGroupChatAndRenameIt() throws Exception {
        logIn("13800000001");
        ContactBiz2.getInstance(app()).fetchContactDetail("u10002"); // a friend seen before is stored
        ShellActivity picker = open(GroupChatSelectFriendFragment.class, GroupChatSelectFriendFragment.createArguments(SessionStarter.class));
        assertTrue(waitFor(() -> withText(picker, false, "我的好友") != null));
        // Tapping the friends row expands it so its friends are listed.
        tap(row(withText(picker, false, "我的好友")));
        assertTrue(waitFor(() -> withText(picker, false, "李老师") != null));
        tap(row(withText(picker, false, "李老师")));
        // The done button's label counts the picked contacts, here one.
        assertTrue(waitFor(() -> withText(picker, false, "完成(1)") != null));
        tap(withText(picker, false, "完成(1)"));
        // Creating the group ends with the picker calling the app's joinSession, which
        // ContactsTestApp logs with the new session key.
        assertTrue(waitFor(() -> app().lastCall() != null && app().lastCall().startsWith("joinSession ")));
        String sessionKey = app().lastCall().substring("joinSession ".length());

        ShellActivity settings = open(GroupProfileFragment.class, GroupProfileFragment.newArguments(
                SessionDescription.create("u10001", sessionKey, 0L)));
        assertTrue(waitFor(() -> settings.findViewById(R.id.item_group_name).isShown()));
        tap(settings.findViewById(R.id.item_group_name));
        ShellActivity rename = next(settings);
        ((EditText) rename.findViewById(R.id.edit_text)).setText("家校群");
        tap(withText(rename, false, "保存"));
        assertTrue(waitFor(rename::isFinishing));
        // Another member reads the details, so the new name must have been saved on the server.
        JSONObject detail = (JSONObject) callAs("13800000002", "zas/groupChat/queryGroupDetails", new JSONObject().put("sessionKey", sessionKey));
        // The details text is the failure message, so a failed run shows what the server holds.
        assertTrue(detail.toString(), detail.toString().contains("家校群"));
    }

    /**
     * Looks the group up on the server as the first seed account; null when none has the name.
     */
    private static String groupKey(String name) throws Exception {
        JSONArray list = ((JSONObject) callAs("13800000001", "zas/groupChat/queryGroup", new JSONObject())).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            if (name.equals(list.getJSONObject(i).getString("name"))) {
                return list.getJSONObject(i).getString("sessionKey");
            }
        }
        return null;
    }

    @Test
    public void theProfileShowsMemberNamesAndNoNickname() throws Exception {
        logIn("13800000001");
        ShellActivity profile = open(GroupProfileFragment.class, GroupProfileFragment.newArguments(
                SessionDescription.create("u10001", groupKey("教研组"), 0L)));
        assertTrue(waitFor(() -> withText(profile, false, "张老师") != null));
        // No shown view may read "null", as a missing nickname would if printed as text.
        assertNull(withText(profile, false, "null"));
    }

    @Test
    public void theProfileInvitesMembers() throws Exception {
        logIn("13800000001");
        ShellActivity profile = open(GroupProfileFragment.class, GroupProfileFragment.newArguments(
                SessionDescription.create("u10001", groupKey("教研组"), 0L)));
        assertTrue(waitFor(() -> withText(profile, false, "张老师") != null));
        View invite = profile.findViewById(R.id.iv_invite);
        assertTrue(invite != null && invite.isShown());
        tap(invite);
        // The invite tap starts the friend picker for a result.
        assertEquals(GroupChatSelectFriendFragment.class.getName(), fragmentOf(shadowOf(profile).getNextStartedActivityForResult().intent));
    }

    @Test
    public void theMenuOfAGroupChatOpensItsProfile() throws Exception {
        MainTestSupport support = new MainTestSupport();
        support.connect();
        String key = groupKey("教研组");
        // A raw IM client signed in as the peer sends the first message, so the group session
        // reaches the signed-in user.
        ImTestSupport.RawClient member = new ImTestSupport.RawClient(support.peer.imToken);
        member.send("msg_send", new JSONObject().put("sessionKey", key).put("appMsgId", "group-1")
                .put("contentType", 1).put("content", "大家好"));
        // The chat is opened only after the IM engine has stored the session the message created.
        assertTrue(waitFor(() -> ImEngine.getInstance(app()).loadSession(support.me.imToken, key) != null));
        // opened as the group list opens a group chat
        ShellActivity chat = open(ChatFragment.class, ChatFragment.createArguments(SessionDescription.create(support.me.imToken, key, 0L)));
        ViewGroup menu = chat.findViewById(R.id.title_right_view);
        // The last child of the title's right view is taken as the menu button.
        tap(menu.getChildAt(menu.getChildCount() - 1));
        assertEquals(GroupProfileFragment.class.getName(), fragmentOf(shadowOf(chat).getNextStartedActivityForResult().intent));
        member.close();
        support.close();
    }

    @Test
    public void aGroupChatOpenedFromTheGroupListStaysAGroupWhenTheUserWritesFirst() throws Exception {
        MainTestSupport support = new MainTestSupport();
        support.connect();
        // The first opening starts the syncs and runSyncs stores the groups; the second opening
        // lists them.
        open(GroupListFragment2.class, null);
        runSyncs();
        ShellActivity groups = open(GroupListFragment2.class, null);
        assertTrue(waitFor(() -> withText(groups, false, "教研组") != null));
        tap(row(withText(groups, false, "教研组")));
        // The row tap logs joinSession with the group's key, which is cut from the last logged
        // line.
        String key = app().lastCall().substring("joinSession ".length());
        // opened as the app's joinSession opens what the group list hands it
        ShellActivity chat = support.openChat(SessionDescription.create(support.me.imToken, key, 0L)).get();
        EditText input = chat.findViewById(R.id.text_input);
        input.setText("大家好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // After the user sends first, the stored session must still carry the chat-group flag, and
        // not be stored as some other kind of session.
        assertTrue(waitFor(() -> {
            SessionDescription stored = ImEngine.getInstance(app()).loadSession(support.me.imToken, key);
            return stored != null && SessionFlags.isChatGroup(stored.flags);
        }));
        ViewGroup menu = chat.findViewById(R.id.title_right_view);
        tap(menu.getChildAt(menu.getChildCount() - 1));
        assertEquals(GroupProfileFragment.class.getName(), fragmentOf(shadowOf(chat).getNextStartedActivityForResult().intent));
        support.close();
    }
}
