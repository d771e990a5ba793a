/*
 * Tests SMS login through the UI. codeScreen types a phone on the login screen and taps login with
 * only the phone filled, which opens the code screen. It then waits until a code request has been
 * sent. The main test checks the countdown against the main looper's clock, which idleFor advances
 * by running due ticks. It then types the code the server issued and checks the stored login. The
 * second test types a code that cannot match.
 */
package com.drasavia.ptm.account;

import static com.drasavia.ptm.account.AccountTestSupport.click;
import static com.drasavia.ptm.account.AccountTestSupport.lastToast;
import static com.drasavia.ptm.account.AccountTestSupport.next;
import static com.drasavia.ptm.account.AccountTestSupport.open;
import static com.drasavia.ptm.account.AccountTestSupport.text;
import static com.drasavia.ptm.account.AccountTestSupport.type;
import static com.drasavia.ptm.account.AccountTestSupport.typeCode;
import static com.drasavia.ptm.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.account.service.AccountPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.StandInServers;

/**
 * SMS login: the login screen opens the code screen, which asks for a login code (type 3001) and
 * counts 60 s down; the typed code is verified and logs in; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {

    private StandInServers servers;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        servers = AccountTestSupport.servers();
        AccountTestSupport.freshStart();
    }

    /**
     * The code screen for the phone, once its code was sent.
     */
    private ShellActivity codeScreen(String mobile) throws Exception {
        ShellActivity login = open(LoginFragment.class, null);
        type(login, R.id.edit_mobile, mobile);
        click(login, R.id.tv_login);
        ShellActivity captcha = next(login);
        assertNotNull(captcha);
        // The send button is unclickable while its countdown runs, so this wait confirms that a
        // code was requested.
        assertTrue(waitFor(() -> !captcha.findViewById(R.id.tv_send_check_code).isClickable()));
        assertTrue(AccountTestSupport.requests.stream().anyMatch(url -> url.endsWith("/sendSmsCaptcha")));
        return captcha;
    }

    @Test
    public void theCodeSentIsTypedVerifiedAndLogsIn() throws Exception {
        ShellActivity captcha = codeScreen("13800000003");
        View root = captcha.getWindow().getDecorView();
        assertEquals("13800000003", text(root, R.id.tv_mobile));
        // Reads the screen's static countdown value; the range 58 to 60 allows for ticks that
        // already ran before the read.
        int left = CaptchaInputFragment.countdownSecondsType2;
        assertTrue(left >= 58 && left <= 60);
        assertEquals(app.getString(R.string.rest_captcha_millis, left), text(root, R.id.tv_send_check_code));
        // Advancing 15 s must lower the label by exactly 15; for example, if left is 60, the label
        // reads 45.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(app.getString(R.string.rest_captcha_millis, left - 15), text(root, R.id.tv_send_check_code));

        typeCode(captcha, servers.captcha.lastCode("13800000003"));
        assertTrue(waitFor(() -> shadowOf(captcha).peekNextStartedActivity() != null));
        assertEquals(AccountTestApp.HOME, shadowOf(captcha).getNextStartedActivity().getComponent().getClassName());
        // The code screen sets result code 1 when login succeeds, besides starting home.
        assertEquals(1, shadowOf(captcha).getResultCode());
        assertTrue(AccountPrefs.isLoggedIn(app));
        assertEquals(10003, AccountPrefs.getUid(app));

        // 15 + 46 = 61 s have passed since left was read, which is more than its at most 60 s. The
        // countdown is therefore over, and the send button shows its resend text and is clickable
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals(app.getString(R.string.rest_captcha), text(root, R.id.tv_send_check_code));
        assertTrue(captcha.findViewById(R.id.tv_send_check_code).isClickable());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        ShellActivity captcha = codeScreen("13800000001");
        // Picks a code that surely differs from the issued one: "111111" when the issued code is
        // "000000", and "000000" otherwise.
        String wrong = "000000".equals(servers.captcha.lastCode("13800000001")) ? "111111" : "000000";
        typeCode(captcha, wrong);
        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        assertFalse(AccountPrefs.isLoggedIn(app));
        // A refused code leaves the screen open and stores no login.
        assertFalse(captcha.isFinishing());
    }
}
