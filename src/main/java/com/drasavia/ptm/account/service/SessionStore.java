package com.drasavia.ptm.account.service;

import android.content.Context;

/**
 * The login session store under the name the callers outside the account package use: it is
 * AccountPrefs (isLoggedIn, getImToken, getUid, ...).
 */
public class SessionStore extends AccountPrefs {
    public SessionStore(Context context) {
        super(context);
    }
}
