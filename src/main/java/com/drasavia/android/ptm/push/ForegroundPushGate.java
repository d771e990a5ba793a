/*
 * Decides, on each activity entry, whether to start push. It skips excluded screens first, then
 * applies a one-minute throttle, then checks login. The throttle timestamp is static, so it is
 * shared by every instance.
 */
package com.drasavia.android.ptm.push;

import android.content.Context;
import android.text.TextUtils;

import com.drasavia.android.ptm.LauncherActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.VerifyCodeFragment;
import com.drasavia.ptm.account.service.SessionStore;

public class ForegroundPushGate {
    /**
     * 在激活这些界面时，不触发推送
     */
    private static final Class[] excludedActivities = {
            LauncherActivity.class,
            ShellActivity.class,
            LoginFragment.class,
            VerifyCodeFragment.class
    };

    /**
     * Starts at zero, so the first non-excluded entry passes the interval check.
     */
    private static long lastTriggerTime;

    /**
     * 当用户进入一个Activity时，触发一次消息推送
     */
    public void onActivityEnter(Context context, Class activityClass) {
        // 排除在指定的Activity中正常执行逻辑
        if (isExcludedActivity(activityClass)) {
            return;
        }
        // 关闭一段时间内，重复触发
        if (!isIntervalElapsed()) {
            return;
        }
        if (SessionStore.isLoggedIn(context)) {
            PushController.getInstance().initialize(context);
        }

        // The timestamp is updated even when the user is not logged in, so the next attempt still
        // waits a full minute.
        lastTriggerTime = System.currentTimeMillis();
    }

    protected boolean isIntervalElapsed() {
        long current = System.currentTimeMillis();
        // Example: last trigger at 100000 ms and entry at 150000 ms gives 50000, which is below
        // 60000, so the entry is ignored.
        return (current - lastTriggerTime) >= 60 * 1000;
    }

    protected boolean isExcludedActivity(Class activityClass) {
        for (Class cls : excludedActivities) {
            // Matching is by name, so only the listed classes themselves match, not their
            // subclasses.
            if (TextUtils.equals(cls.getName(), activityClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
