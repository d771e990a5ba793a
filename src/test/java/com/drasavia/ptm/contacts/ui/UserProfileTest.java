/*
 * Exercises the profile screen for two users, seen from one signed-in account. For the friend
 * u10002 it saves a remark through the editor screen, opens the chat, deletes the contact and asks
 * the server whether the friendship is gone. For u10004 it checks that the add button shows and
 * opens the field editor.
 */
package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.ui.input.RemarkInput;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * User profile of a friend: the remark is set, the chat opens, and the friend is deleted; a
 * stranger's profile offers to add him.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class UserProfileTest {

    @Test
    public void remarkChatAndDelete() throws Exception {
        logIn("13800000001");
        ShellActivity profile = open(UserProfileFragment.class, UserProfileFragment.newArguments("u10002"));
        assertTrue(waitFor(() -> withText(profile, false, "李老师") != null));

        tap(profile.findViewById(R.id.item_memo));
        ShellActivity remark = next(profile);
        ((EditText) remark.findViewById(R.id.edit_text)).setText("李");
        tap(withText(remark, false, "保存"));
        assertTrue(waitFor(remark::isFinishing));
        // Robolectric does not hand the editor's result back to the screen that started it, so the
        // result intent is passed to the profile's fragment by hand, with 100 as the request code.
        profile.getSupportFragmentManager().getFragments().get(0).onActivityResult(100, Activity.RESULT_OK,
                shadowOf(remark).getResultIntent());
        assertTrue(waitFor(() -> withText(profile, false, "李") != null));
        assertEquals("李", RemarkInput.getNewRemark(shadowOf(remark).getResultIntent()));

        tap(profile.findViewById(R.id.ll_send_msg));
        // Opening the chat is checked through the call the test app recorded last, not through a
        // started activity.
        assertEquals("openSingleChat u10002", app().lastCall());

        tap(profile.findViewById(R.id.tv_delete));
        tap(withText(profile, true, "删除联系人"));
        assertTrue(waitFor(profile::isFinishing));
        JSONObject user = (JSONObject) callAs("13800000001", "zas/user/queryUserProfile", new JSONObject().put("userToken", "u10002"));
        // The server's reply serves as the failure message. friendTag is read first, status only
        // when friendTag is absent, and either one must be 0 once the contact is deleted.
        assertEquals(user.toString(), 0, user.optInt("friendTag", user.optInt("status")));
    }

    @Test
    public void strangerCanBeAdded() throws Exception {
        logIn("13800000001");
        ShellActivity profile = open(UserProfileFragment.class, UserProfileFragment.newArguments("u10004"));
        assertTrue(waitFor(() -> withText(profile, false, "赵老师") != null));
        assertTrue(profile.findViewById(R.id.ll_add_friend).isShown());
        tap(profile.findViewById(R.id.ll_add_friend));
        assertEquals(FieldEditorFragment.class.getName(), fragmentOf(shadowOf(profile).getNextStartedActivity()));
    }
}
