/*
 * Exercises the home activity: its two-page pager and tab bar, the startup notice that shows only
 * once, and the path from an IM system notice through the expired dialog to the login screen.
 * setUp only builds the support, which signs in and resets shared singletons. Each test therefore
 * builds the activity itself and decides whether and when to connect IM. tearDown assumes the test
 * assigned controller.
 */
package com.drasavia.android.ptm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.DeviceTestSupport;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.notice.NoticeChecker;
import com.drasavia.android.ptm.base.widget.dialog.SingleButtonDialog;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.android.ptm.im.ui.session.SessionListFragment2;
import com.drasavia.components.ui.tabbar.IOSLikeTabBar;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.upload.UploadTasksFragment;
import com.drasavia.zhixuezhen.app.teacher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen: the conversations tab and the "Me" tab; an expired login reported by the IM
 * server ends in the expired dialog and the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainTestSupport support;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        support = new MainTestSupport();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        support.close();
    }

    @Test
    public void showsTheConversationsAndTheMeTab() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Page 0 is the conversations list; page 1 holds the upload-tasks fragment, as the tab
        // click below shows.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.find(home.getSupportFragmentManager(), SessionListFragment2.class) != null, 5));

        IOSLikeTabBar tabBar = home.findViewById(R.id.tab_bar);
        // Clicking the second tab child moves the pager to page 1. Its fragment and the user's
        // name load asynchronously, hence the 10-second wait.
        tabBar.getChildAt(1).performClick();

        assertEquals(1, pager.getCurrentItem());
        assertTrue(ImTestSupport.waitFor(() -> MainTestSupport.find(home.getSupportFragmentManager(), UploadTasksFragment.class) != null
                && MainTestSupport.shows(home.getWindow().getDecorView(), "王老师"), 10));
    }

    @Test
    public void theStartUpNoticeShowsOnce() throws Exception {
        // The device test store serves this notice JSON for the key. The test ends by putting back
        // an empty object, so later tests see no notice.
        DeviceTestSupport.put("jbw/startup/notice", "{\"title\":\"放假通知\",\"content\":\"春节期间停课一周\"}");
        NoticeChecker.enabled = false; // not left on by an earlier test's home
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the update check found nothing to install: the next time home is in front, the notice comes
        assertTrue(ImTestSupport.waitFor(() -> NoticeChecker.enabled || ShadowDialog.getLatestDialog() != null, 10));
        // Pausing and resuming brings home to the front again, which is when the notice dialog is
        // expected to appear.
        controller.pause().resume();
        assertTrue(ImTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog, 10));
        SingleButtonDialog notice = (SingleButtonDialog) ShadowDialog.getLatestDialog();
        assertTrue(MainTestSupport.shows(notice.getWindow().getDecorView(), "放假通知"));
        assertTrue(MainTestSupport.shows(notice.getWindow().getDecorView(), "春节期间停课一周"));
        notice.confirmButton.performClick();

        controller.pause().resume();
        // Gives a second dialog up to 2 seconds to appear and ignores the result; the count must
        // then still be 1, proving the confirmed notice did not come back.
        ImTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > 1, 2);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        DeviceTestSupport.put("jbw/startup/notice", "{}");
    }

    @Test
    public void anExpiredLoginShowsTheDialogAndLeadsToTheLoginScreen() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Connecting after the activity is set up lets the server push the notice below to this
        // user's token.
        support.connect();

        // The IM server sends a system notice with code 30000118 and its text to this user's
        // connection.
        support.servers.im.sysNotify(support.me.imToken, 30000118, "登录已过期，请重新登录");

        Intent[] expired = new Intent[1];
        // The app's reaction is to start an activity with the session-expired action. The test
        // hands that intent back to home through newIntent, as the platform would deliver it.
        assertTrue(ImTestSupport.waitFor(() -> (expired[0] = shadowOf(home).getNextStartedActivity()) != null, 10));
        assertEquals("com.drasavia.zhixuezhen.action.SESSION_EXPIRED", expired[0].getAction());
        controller.newIntent(expired[0]);
        SingleButtonDialog dialog = (SingleButtonDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(MainTestSupport.shows(dialog.getWindow().getDecorView(), "登录已过期，请重新登录"));
        // By the time the dialog is shown, the stored login has already been cleared.
        assertFalse(AccountPrefs.isLoggedIn(home));

        dialog.findViewById(AppResourceIds.Id.tv_confirm).performClick();
        // Confirming the dialog finishes home.
        assertTrue(home.isFinishing());

        // a push tapped after that opens the login screen instead of its content
        controller.newIntent(new Intent("com.drasavia.zhixuezhen.action.VIEW_PUSH_CONTENT").putExtra("extra_push_chat_type", 2));
        // The next started activity is ShellActivity, whose parcelled config names LoginFragment
        // as the fragment to show.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(ShellActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginFragment.class.getName(), ((ShellActivity.Config) login.getParcelableExtra("extra_config")).fragmentClassName);
    }
}
