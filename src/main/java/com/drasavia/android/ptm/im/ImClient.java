package com.drasavia.android.ptm.im;

import android.annotation.SuppressLint;
import android.content.Context;

import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.ptm.account.service.AccountPrefs;

/**
 * Opens the IM connection for the logged-in account.
 */
public class ImClient {

    /**
     * The client type sent with the login.
     */
    public static final int CLIENT_TYPE_ANDROID = 1;

    @SuppressLint("StaticFieldLeak")
    private static ImClient instance;

    private final Context context;

    private ImClient(Context context) {
        this.context = context;
    }

    public static synchronized ImClient getInstance(Context context) {
        if (instance == null) {
            instance = new ImClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Connects and logs in unless nobody is logged in or the connection is up; one of the same
     * account that is being opened is kept.
     */
    public void reconnect() {
        ImEngine engine = ImEngine.getInstance(context);
        if (!AccountPrefs.isLoggedIn(context) || engine.isConnected()) {
            return;
        }
        String token = AccountPrefs.getImToken(context);
        engine.login(AccountPrefs.getUid(context), token, token, CLIENT_TYPE_ANDROID);
    }
}
