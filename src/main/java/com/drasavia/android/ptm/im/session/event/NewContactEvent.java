package com.drasavia.android.ptm.im.session.event;

/**
 * A chat group was added for the user.
 */
public class NewContactEvent {

    public final String sessionKey;

    public NewContactEvent(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
