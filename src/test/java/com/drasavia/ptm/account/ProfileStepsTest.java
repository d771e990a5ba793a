package com.drasavia.ptm.account;

import static com.drasavia.ptm.account.AccountTestSupport.click;
import static com.drasavia.ptm.account.AccountTestSupport.fragment;
import static com.drasavia.ptm.account.AccountTestSupport.next;
import static com.drasavia.ptm.account.AccountTestSupport.open;
import static com.drasavia.ptm.account.AccountTestSupport.text;
import static com.drasavia.ptm.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.im.ImTestSupport;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.AccountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The profile steps of a new account, as AccountRouter opens them for a login whose profile is
 * not filled (stage 0): a suggested nickname, a gender and a suggested avatar, each saved to the
 * server and to AccountPrefs, then home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AccountTestApp.class)
public class ProfileStepsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.servers();
        AccountTestSupport.freshStart();
    }

    @Test
    public void nicknameGenderAndAvatarAreSavedStepByStep() throws Exception {
        ImTestSupport.logIn(app, "13800000004");
        ShellActivity host = open(AboutUsFragment.class, null);
        new AccountRouter(fragment(host, AboutUsFragment.class), 0).start();
        ShellActivity nick = next(host);
        assertNotNull(nick);

        View nickRoot = nick.getWindow().getDecorView();
        click(nick, R.id.ll_craps);
        assertTrue(waitFor(() -> Arrays.asList("春风老师", "明月老师", "青竹老师").contains(text(nickRoot, R.id.edit_nick_name))));
        String chosen = text(nickRoot, R.id.edit_nick_name);
        click(nick, R.id.tv_next);
        assertTrue(waitFor(() -> shadowOf(nick).peekNextStartedActivity() != null));
        assertEquals(chosen, AccountPrefs.getNickName(app));

        ShellActivity gender = next(nick);
        click(gender, R.id.rb_female);
        assertTrue(gender.findViewById(R.id.tv_next).isEnabled());
        click(gender, R.id.tv_next);
        assertTrue(waitFor(() -> shadowOf(gender).peekNextStartedActivity() != null));
        assertEquals("FEMALE", AccountPrefs.getGender(app));

        ShellActivity avatar = next(gender);
        assertTrue(waitFor(() -> avatar.findViewById(R.id.tv_next).isEnabled()));
        click(avatar, R.id.tv_next);
        assertTrue(waitFor(() -> shadowOf(avatar).peekNextStartedActivity() != null));
        assertEquals(AccountTestApp.HOME, shadowOf(avatar).getNextStartedActivity().getComponent().getClassName());
        String avatarUrl = AccountPrefs.getAvatar(app);
        assertTrue(avatarUrl, avatarUrl.startsWith("http://") && avatarUrl.endsWith(".png"));

        // the server kept the three choices: the next login brings them back
        AccountService.create(app).loginWithCredentials("13800000004", "123456");
        assertEquals(chosen, AccountPrefs.getNickName(app));
        assertEquals("FEMALE", AccountPrefs.getGender(app));
        assertEquals(avatarUrl, AccountPrefs.getAvatar(app));
    }
}
