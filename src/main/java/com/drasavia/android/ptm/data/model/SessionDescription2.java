package com.drasavia.android.ptm.data.model;

/**
 * A session as a stored record describes it: its key, the peer's token, the chat type, the kind
 * (a type code as SessionFlags.resolveType gives it) and the extra text.
 */
public class SessionDescription2 {
    private final String sessionId;
    private final String peerId;
    private final int type;
    private final long kind;
    private final String extra;

    public SessionDescription2(String sessionId, String peerId, int type, long kind, String extra) {
        this.sessionId = sessionId;
        this.peerId = peerId;
        this.type = type;
        this.kind = kind;
        this.extra = extra;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getPeerId() {
        return peerId;
    }

    public int getType() {
        return type;
    }

    public long getKind() {
        return kind;
    }

    public String getExtra() {
        return extra;
    }
}
