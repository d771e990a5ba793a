/*
 * Tells whether a class is in a fixed exclusion list by comparing fully qualified class names.
 */
package com.drasavia.android.ptm.push;

import android.text.TextUtils;

import com.drasavia.android.ptm.LauncherActivity;
import com.drasavia.ptm.account.LoginFragment;

public class ExcludedActivityChecker {
    private static Class[] excludedActivities = {
            // 登录界面
            LoginFragment.class,
            // App启动界面
            LauncherActivity.class
    };

    public boolean isExcluded(Class activityClass) {
        for (Class cls : excludedActivities) {
            // A null activityClass throws here instead of returning false.
            if (TextUtils.equals(cls.getName(), activityClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
