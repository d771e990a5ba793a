/*
 * Drives the single contact picker for a signed-in user. The first test walks from the friends
 * group to one contact and the send confirmation, then checks that the picker finishes with
 * RESULT_OK and that contact's token. The second test only carries a picker activity through its
 * whole lifecycle. Both start with logIn and reach the screens through the shared
 * ContactsUiSupport helpers, using waitFor wherever a row or a dialog has to appear before the
 * next tap.
 */
package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.im.ui.chat.ContactPickHandler;
import com.drasavia.ptm.contacts.ui.pick.SingleContactPickFragment;

import com.drasavia.ptm.contacts.biz.ContactBiz2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Share a card: the contact picked in the single picker is confirmed in the card dialog, and the
 * picker closes with the card's user for the chat to send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class ShareCardTest {

    @Test
    public void pickAContactAndSendTheCard() throws Exception {
        logIn("13800000001");
        ContactBiz2.getInstance(app()).fetchContactDetail("u10002"); // a friend seen before is stored
        Bundle target = new Bundle();
        // The chat the card is meant for goes into the picker's arguments under extra_session,
        // next to the handler class.
        target.putParcelable("extra_session", SessionDescription.createWithExtra("u10001", "u10003", 0L, "u10003"));
        ShellActivity picker = open(SingleContactPickFragment.class,
                SingleContactPickFragment.createArguments(ContactPickHandler.class, target, true));
        assertTrue(waitFor(() -> withText(picker, false, "我的好友") != null));
        tap(row(withText(picker, false, "我的好友")));
        assertTrue(waitFor(() -> withText(picker, false, "李老师") != null));
        tap(row(withText(picker, false, "李老师")));
        tap(withText(picker, true, "发送"));
        assertTrue(waitFor(picker::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // u10002 is the contact fetched at the start, and its name 李老师 is the row that was tapped.
        assertEquals("u10002", shadowOf(picker).getResultIntent().getStringExtra("extra_user_token"));
    }

    @Test
    public void theClosedPickerIsDestroyed() throws Exception {
        logIn("13800000001");
        ShellActivity.Config config = new ShellActivity.Config(app()).setFragment(SingleContactPickFragment.class)
                .setArguments(SingleContactPickFragment.createArguments(ContactPickHandler.class, new Bundle(), true));
        // No assertion follows, so the test passes as long as setup, pause, stop and destroy throw
        // nothing for a picker opened with empty target arguments.
        Robolectric.buildActivity(ShellActivity.class, new Intent(app(), ShellActivity.class).putExtra("extra_config", config))
                .setup().pause().stop().destroy();
    }
}
