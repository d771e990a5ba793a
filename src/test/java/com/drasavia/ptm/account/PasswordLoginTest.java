/*
 * Exercises the password mode of the login screen through its UI. openPasswordLogin switches the
 * screen to password mode and fills both fields without pressing login. Each test then taps login
 * and checks three things: whether an activity was started, what AccountPrefs holds, and the
 * server's session registry. The request log in AccountTestSupport shows whether a login call left
 * the client at all.
 */
package com.drasavia.ptm.account;

import static com.drasavia.ptm.account.AccountTestSupport.click;
import static com.drasavia.ptm.account.AccountTestSupport.lastToast;
import static com.drasavia.ptm.account.AccountTestSupport.open;
import static com.drasavia.ptm.account.AccountTestSupport.type;
import static com.drasavia.ptm.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServers;

/**
 * Password login on the login screen: the session and profile are stored and home opens; a wrong
 * password shows the server's error; an empty password sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    private StandInServers servers;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        servers = AccountTestSupport.servers();
        AccountTestSupport.freshStart();
    }

    /**
     * Taps the login-type toggle before typing, which switches the screen to password mode;
     * returns the screen with both fields filled and login not yet pressed.
     */
    private ShellActivity openPasswordLogin(String mobile, String password) throws Exception {
        ShellActivity login = open(LoginFragment.class, null);
        click(login, R.id.tv_login_type);
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_pwd, password);
        return login;
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensHome() throws Exception {
        ShellActivity login = openPasswordLogin("13800000002", "123456");
        click(login, R.id.tv_login);

        // Login is asynchronous, so the test waits for a started activity to appear, then consumes
        // that intent to check its target.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(AccountTestApp.HOME, home.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(AccountPrefs.isLoggedIn(app));
        // The stored uid and IM token must match the account behind this phone, and the same token
        // is then looked up in the server's session registry.
        assertEquals(10002, AccountPrefs.getUid(app));
        assertEquals("u10002", AccountPrefs.getImToken(app));
        assertEquals("李老师", AccountPrefs.getNickName(app));
        assertTrue(servers.accounts.isLoggedIn("u10002"));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequestAndAWrongOneShowsTheServersError() throws Exception {
        ShellActivity login = openPasswordLogin("13800000004", "");
        click(login, R.id.tv_login);
        assertEquals(app.getString(R.string.password_empty_error), lastToast());
        // No request path ends in orgAppLogin, which shows the empty-password check runs on the
        // client before any network call.
        assertTrue(AccountTestSupport.requests.stream().noneMatch(url -> url.endsWith("orgAppLogin")));

        // The same screen is reused and only the password is refilled, so the phone typed earlier
        // still applies.
        type(login, R.id.edit_pwd, "654321");
        click(login, R.id.tv_login);
        // The toast carries the server's error message unchanged, and no session is stored.
        assertTrue(waitFor(() -> "手机号或密码错误".equals(lastToast())));
        assertFalse(AccountPrefs.isLoggedIn(app));
        // A failed login leaves the screen open for another try.
        assertFalse(login.isFinishing());
    }
}
