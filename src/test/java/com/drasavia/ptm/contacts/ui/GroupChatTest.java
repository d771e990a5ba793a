package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.ui.group.GroupProfileFragment;
import com.drasavia.ptm.contacts.ui.pick.GroupChatSelectFriendFragment;
import com.drasavia.ptm.contacts.ui.pick.SessionStarter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Group chat: one is created from the contact picker and opened; its settings rename it.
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
        tap(row(withText(picker, false, "我的好友")));
        assertTrue(waitFor(() -> withText(picker, false, "李老师") != null));
        tap(row(withText(picker, false, "李老师")));
        assertTrue(waitFor(() -> withText(picker, false, "完成(1)") != null));
        tap(withText(picker, false, "完成(1)"));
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
        JSONObject detail = (JSONObject) callAs("13800000002", "zas/groupChat/queryGroupDetails", new JSONObject().put("sessionKey", sessionKey));
        assertTrue(detail.toString(), detail.toString().contains("家校群"));
    }
}
