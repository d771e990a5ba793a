package com.drasavia.android.ptm.base.contacts;

import android.app.Activity;

/**
 * Fetches a user's details, keeps the user as a known stranger and tells the screens showing the
 * user to reload. The default methods are the names callers use after changing their own profile.
 */
public interface StrangerInviter {

    void addStranger(Activity activity, String userId);

    default void refreshUserInfo(Activity activity, String userId) {
        addStranger(activity, userId);
    }

    default void loginIm(Activity activity, String userId) {
        addStranger(activity, userId);
    }
}
