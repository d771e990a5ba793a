package com.drasavia.android.ptm.im.session.event;

/**
 * A chat finished its offline pull: the session key, the highest message seq now stored and the
 * kind of sync (1 = offline pull).
 */
public class MessageSyncEvent {

    public final String sessionKey;
    public final long maxSeq;
    public final int type;

    public MessageSyncEvent(String sessionKey, long maxSeq, int type) {
        this.sessionKey = sessionKey;
        this.maxSeq = maxSeq;
        this.type = type;
    }
}
