/*
 * Reports whether a class is on a fixed exempt list. It compares fully qualified names rather than
 * class objects, so a matching name counts even when the class objects differ.
 */
package com.drasavia.android.ptm.push;

import android.text.TextUtils;

import com.drasavia.android.ptm.LauncherActivity;
import com.drasavia.ptm.account.LoginFragment;

public class ExemptActivityChecker {

    private static Class[] exemptClasses = {LoginFragment.class, LauncherActivity.class};

    public boolean isExempt(Class activityClass) {
        for (Class exemptClass : exemptClasses) {
            if (TextUtils.equals(exemptClass.getName(), activityClass.getName())) {
                return true;
            }
        }
        return false;
    }
}
