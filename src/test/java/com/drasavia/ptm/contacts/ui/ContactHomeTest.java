/*
 * Opens the contacts home twice: the first opening starts the contacts syncs, runSyncs runs them,
 * and the second opening shows the stored groups. Each tab is checked by the name of one seeded
 * group. The search tap's intent comes from ContactsTestApp's recorder, whose action is "test."
 * plus the IntentProvider method name.
 */
package com.drasavia.ptm.contacts.ui;

import static com.drasavia.ptm.contacts.ui.ContactsUiSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.contacts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Contacts home: the class chats, group chats and subscription accounts of the signed-in teacher
 * in three tabs, and the search entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class ContactHomeTest {

    @Test
    public void tabsListTheChatsAndSearchOpens() throws Exception {
        logIn("13800000001");
        // Opened only to start the syncs; the reference is asserted non-null at the end.
        ShellActivity first = open(ContactMainFragment.class, null);
        runSyncs();
        ShellActivity home = open(ContactMainFragment.class, null);
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("班级群", pager.getAdapter().getPageTitle(0));
        assertTrue(waitFor(() -> withText(home, false, "钢琴一班") != null));
        pager.setCurrentItem(1);
        assertTrue(waitFor(() -> withText(home, false, "教研组") != null));
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> withText(home, false, "学校通知") != null));

        tap(home.findViewById(R.id.tv_search));
        // This action proves the search entry asked IntentProvider for getGlobalSearchIntent.
        assertEquals("test.getGlobalSearchIntent", shadowOf(home).getNextStartedActivity().getAction());
        assertNotNull(first);
    }
}
