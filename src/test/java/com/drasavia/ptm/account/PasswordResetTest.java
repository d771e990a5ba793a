/*
 * Walks the forgotten-password flow screen by screen. codeScreen opens the phone step with
 * CaptchaStepHandler as the step that follows it, submits the number, and returns the screen that
 * step starts. The reset test reads the code the server issued, types it, and fills the new
 * password on the next screen. It then logs in directly through AccountService to show that only
 * the new password is accepted. The unknown-phone test checks that the server recorded no code for
 * that number.
 */
package com.drasavia.ptm.account;

import static com.drasavia.ptm.account.AccountTestSupport.click;
import static com.drasavia.ptm.account.AccountTestSupport.lastToast;
import static com.drasavia.ptm.account.AccountTestSupport.next;
import static com.drasavia.ptm.account.AccountTestSupport.open;
import static com.drasavia.ptm.account.AccountTestSupport.type;
import static com.drasavia.ptm.account.AccountTestSupport.typeCode;
import static com.drasavia.ptm.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.ptm.account.service.AccountService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServers;

/**
 * Forgotten password: phone, then a reset code (type 3002), then the new password, which the
 * next login takes; an unknown phone is refused before any code is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private StandInServers servers;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        servers = AccountTestSupport.servers();
        AccountTestSupport.freshStart();
    }

    /**
     * The arguments carry an empty mobile, so the number is typed by the test. next(phone) returns
     * the activity the phone screen started, and a null there fails the test at this point.
     */
    private ShellActivity codeScreen(String mobile) throws Exception {
        ShellActivity phone = open(MobileValidateFragment.class,
                MobileValidateFragment.createArgumentsWithMobile("", CaptchaStepHandler.class));
        type(phone, R.id.edit_mobile, mobile);
        click(phone, R.id.tv_next);
        ShellActivity captcha = next(phone);
        assertNotNull(captcha);
        return captcha;
    }

    @Test
    public void theNewPasswordSetWithTheResetCodeWorksForTheNextLogin() throws Exception {
        ShellActivity captcha = codeScreen("13800000003");
        // The send button stops being clickable once the code request has gone out and its
        // countdown runs, so after this wait the code exists on the server and can be read.
        assertTrue(waitFor(() -> !captcha.findViewById(R.id.tv_send_check_code).isClickable()));
        typeCode(captcha, servers.captcha.lastCode("13800000003"));
        assertTrue(waitFor(() -> shadowOf(captcha).peekNextStartedActivity() != null));
        ShellActivity reset = next(captcha);
        assertNotNull(reset);

        type(reset, R.id.edit_pwd, "abc12345");
        type(reset, R.id.edit_confirm_pwd, "abc12345");
        click(reset, R.id.tv_confirm);
        // The reset screen finishes itself on success, with a confirmation toast.
        assertTrue(waitFor(() -> reset.isFinishing()));
        assertEquals(app.getString(R.string.reset_pwd_ok), lastToast());

        // The new password is accepted by a direct service login.
        assertEquals(7, AccountService.create(app).loginWithCredentials("13800000003", "abc12345"));
        // The old password must now fail with the server's error message; reaching fail means it
        // was still accepted.
        try {
            AccountService.create(app).loginWithCredentials("13800000003", "123456");
            fail("the old password still works");
        } catch (ApiException2 expected) {
            assertEquals("手机号或密码错误", expected.getErrorMessage());
        }
    }

    @Test
    public void anUnknownPhoneIsRefusedAndGetsNoCode() throws Exception {
        codeScreen("13900000009");
        // The refusal arrives as the server's message in a toast, and the null code below shows no
        // code was generated for the number.
        assertTrue(waitFor(() -> "该手机号未注册".equals(lastToast())));
        assertNull(servers.captcha.lastCode("13900000009"));
    }
}
