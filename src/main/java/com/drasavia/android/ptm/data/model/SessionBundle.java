package com.drasavia.android.ptm.data.model;

/**
 * One parsed message with what belongs to its session: the message row, the session description
 * and the session's forward addresses (may be null).
 */
public class SessionBundle {
    public final ChatInfo session;
    public final UserCard meta;
    public final ContactInfo contact;

    public SessionBundle(ChatInfo session, UserCard meta, ContactInfo contact) {
        this.session = session;
        this.meta = meta;
        this.contact = contact;
    }
}
