/*
 * Drives the Me tab against the test servers. A credential login fills the stored profile, and the
 * opened fragment shows the name, the entry date and the shortcut list. The exit row and its
 * confirm dialog then end the session. The test checks logout on both sides: the local
 * AccountPrefs and the server's account registry.
 */
package com.drasavia.ptm.account;

import static com.drasavia.ptm.account.AccountTestSupport.click;
import static com.drasavia.ptm.account.AccountTestSupport.open;
import static com.drasavia.ptm.account.AccountTestSupport.text;
import static com.drasavia.ptm.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.account.model.ShortcutItem;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.AccountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServers;

/**
 * The "Me" tab shows the teacher's name and entry date and the shortcut apps the server lists;
 * logout ends the session on the server and clears the stored login.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Kept so that, after logout, the test can ask the server whether the account's session still
     * exists.
     */
    private StandInServers servers;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        servers = AccountTestSupport.servers();
        // Runs before every test, so the login assertions below start from whatever state
        // freshStart leaves rather than from an earlier test's session.
        AccountTestSupport.freshStart();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void showsTheTeacherAndTheShortcutAppsAndLogsOut() throws Exception {
        // Logs in through the service, not the UI, so the fragment opens with this phone's profile
        // already stored.
        AccountService.create(app).loginWithCredentials("13800000001", "123456");
        ShellActivity me = open(ArchiveTeacherFragment.class, null);
        View root = me.getWindow().getDecorView();
        assertEquals("王老师", text(root, R.id.tv_name));
        assertEquals(app.getString(R.string.start_work_time, "2019/09/01"), text(root, R.id.tv_work_time));
        RecyclerView apps = me.findViewById(R.id.rv_app_list);
        BaseQuickAdapter<ShortcutItem, ?> adapter = (BaseQuickAdapter<ShortcutItem, ?>) apps.getAdapter();
        // The shortcut list fills asynchronously after the fragment opens, so the test polls until
        // all three items are present before checking the first and the last title.
        assertTrue(waitFor(() -> adapter.getData().size() == 3));
        assertEquals("学习报告", adapter.getItem(0).getTitle());
        assertEquals("签到", adapter.getItem(2).getTitle());

        click(me, R.id.rl_exit);
        // Logout first asks for confirmation; tapping the confirm view of the most recent dialog
        // is what starts the logout.
        AccountTestSupport.tap(ShadowDialog.getLatestDialog().findViewById(AppResourceIds.Id.tv_confirm));
        // Logout completes off the tap, so the stored login is polled until it reads as cleared.
        assertTrue(waitFor(() -> !AccountPrefs.isLoggedIn(app)));
        assertFalse(servers.accounts.isLoggedIn("u10001"));
        // The host activity is finished once logout is done, so the tab does not stay on screen.
        assertTrue(me.isFinishing());
    }
}
