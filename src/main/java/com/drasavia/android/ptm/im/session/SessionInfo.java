package com.drasavia.android.ptm.im.session;

/**
 * The login session of an IM connection; its key is the IM token of the user who logged in.
 */
public class SessionInfo {

    private final String sessionKey;

    public SessionInfo(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKey() {
        return sessionKey;
    }
}
