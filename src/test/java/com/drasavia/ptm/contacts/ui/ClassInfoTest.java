/*
 * Stores the class groups first so the class's session key can be found in the DAO, then opens the
 * group info screen for it. The isolation switch is found inside its item view by a recursive
 * search. The confirm view in the dialog must start disabled and be enabled after the main looper
 * advances six seconds. The saved rule is then read back from the server through ContactBiz2.
 */
package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.widget.SwitchButton;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.service.ChatClassSync;
import com.drasavia.ptm.contacts.ui.info.GroupInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.Accounts;

/**
 * Class info: a member turns the class's isolation on; the switch asks for a confirmation that
 * opens after a countdown, then the rule is saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class ClassInfoTest {

    /**
     * Depth-first, in tree order: returns the view itself when it is a switch, else the first
     * switch among its descendants; a leaf that is not a switch gives null because the loop
     * condition fails at once.
     */
    private static SwitchButton switchIn(View view) {
        if (view instanceof SwitchButton) {
            return (SwitchButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SwitchButton found = switchIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void isolationIsSwitchedOnAfterTheConfirmation() throws Exception {
        Accounts.Account me = logIn("13800000001");
        new ChatClassSync().sync(app());
        String key = null;
        // The loop keeps the last group with that name; key stays null if no class group has it.
        for (ChatGroup group : DaoFactory.getInstance(app()).getChatGroupDao().queryChatGroups(me.imToken, 2)) {
            key = "钢琴一班".equals(group.getName()) ? group.getSessionKey() : key;
        }
        ShellActivity info = open(GroupInfoFragment.class, GroupInfoFragment.newArguments(SessionDescription.create(me.imToken, key, 0L)));
        View isolation = info.findViewById(R.id.item_isolation);
        assertTrue(waitFor(() -> isolation.isShown() && switchIn(isolation) != null));

        switchIn(isolation).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ok = confirm.findViewById(R.id.tv_confirm);
        assertFalse(ok.isEnabled());
        // Advances the main looper's clock six seconds and runs what was posted in that time, so a
        // countdown that short has ended.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The key is copied into a local that is never reassigned, so the lambda below can capture
        // it.
        String classKey = key;
        assertTrue(waitFor(() -> "Y".equals(ContactBiz2.getInstance(app()).fetchIsolationRule(classKey).getRuleValue())));
        // Confirming also closes the dialog.
        assertFalse(confirm.isShowing());
    }
}
