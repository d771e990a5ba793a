/*
 * Limits how often a call for a non-exempt screen can initialize the push client: calls from
 * exempt classes are ignored, and others within 60 seconds of the last accepted call do nothing.
 * The timestamp is static, so the cooldown is shared by every instance. An accepted call
 * initializes PushManager only for a logged-in user but restarts the cooldown either way.
 */
package com.drasavia.android.ptm.push;

import android.content.Context;
import android.text.TextUtils;

import com.drasavia.android.ptm.LauncherActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.account.CaptchaInputFragment;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.service.AccountPrefs;

public class PushThrottle {

    /**
     * Starts at 0, so the first call always passes the cooldown check.
     */
    private static long lastShownTime;
    private static final Class[] exemptClasses = {
            LauncherActivity.class,
            ShellActivity.class,
            LoginFragment.class,
            CaptchaInputFragment.class
    };

    public void notifyIfDue(Context context, Class activityClass) {

        if (isExempt(activityClass)) {
            return;
        }

        if (!isCooldownOver()) {
            return;
        }

        if (AccountPrefs.isLoggedIn(context)) {
            PushManager.getInstance().init(context);
        }
        // Set even when the user is logged out, so a logged-out call still blocks the next 60
        // seconds.
        lastShownTime = System.currentTimeMillis();
    }

    protected boolean isCooldownOver() {
        // 60 * 1000 ms is 60 seconds; a call at t=0 followed by one at t=30 s skips the second.
        return System.currentTimeMillis() - lastShownTime >= 60 * 1000;
    }

    protected boolean isExempt(Class activityClass) {
        for (Class exemptActivityClass : exemptClasses) {
            if (TextUtils.equals(exemptActivityClass.getName(), activityClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
