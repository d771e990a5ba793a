/*
 * Creates a friend group through the field editor with CreateGroupInput, then renames and deletes
 * it from the long-press menu of the contacts tree. The menu items are found in the latest dialog.
 * Each step is checked in the DAO through the group helper rather than on screen. A fresh tree is
 * opened after the rename so it lists the stored name.
 */
package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.ptm.contacts.R;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.ui.input.CreateGroupInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.Accounts;

/**
 * Friend tree: a friend group is created with the editor the tree opens, then renamed and deleted
 * from the tree's long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class FriendGroupsTest {

    /**
     * Scans the owner's stored friend groups for an exact name; null when none has it, which the
     * final checks rely on.
     */
    private static FriendInfo group(Accounts.Account me, String name) {
        for (FriendInfo group : DaoFactory.getInstance(app()).getFriendGroupDao().getGroupsByOwner(me.imToken)) {
            if (name.equals(group.getGroupName())) {
                return group;
            }
        }
        return null;
    }

    @Test
    public void createRenameAndDeleteAFriendGroup() throws Exception {
        Accounts.Account me = logIn("13800000001");
        // a friend's profile seen before stores the default group the deleted group's friends go to
        ContactBiz2.getInstance(app()).fetchContactDetail("u10002");
        // The editor starts empty and CreateGroupInput takes no arguments, so the typed name is
        // the only input.
        ShellActivity create = open(FieldEditorFragment.class, FieldEditorFragment.createArguments("", CreateGroupInput.class, null));
        ((EditText) create.findViewById(R.id.edit_text)).setText("家长");
        tap(withText(create, false, "保存"));
        assertTrue(waitFor(create::isFinishing));
        assertNotNull(group(me, "家长"));

        ShellActivity tree = open(ContactsFragment.class, null);
        assertTrue(waitFor(() -> withText(tree, false, "家长") != null));
        ((android.view.View) withText(tree, false, "家长").getParent()).performLongClick();
        tap(withText(tree, true, "重命名"));
        ShellActivity rename = next(tree);
        ((EditText) rename.findViewById(R.id.edit_text)).setText("家长群");
        tap(withText(rename, false, "保存"));
        assertTrue(waitFor(rename::isFinishing));
        assertNotNull(group(me, "家长群"));

        // A new tree is opened so it lists the renamed group as stored in the DAO.
        ShellActivity renamed = open(ContactsFragment.class, null);
        assertTrue(waitFor(() -> withText(renamed, false, "家长群") != null));
        ((android.view.View) withText(renamed, false, "家长群").getParent()).performLongClick();
        tap(withText(renamed, true, "删除"));
        assertTrue(waitFor(() -> group(me, "家长群") == null));
        // The old name is gone as well, so the rename replaced the group rather than adding
        // another.
        assertNull(group(me, "家长"));
    }
}
