/*
 * Mutable holder whose five-argument constructor assigns every field in parameter order, with no
 * checks. Each getter returns its field and each setter overwrites it.
 */
package com.drasavia.android.ptm.data.model;

/**
 * The description of a session of one owner (a row of tbl_session_description). The no-arg
 * constructor leaves strings null and sessionType and sessionTags 0.
 */
public class UserCard {
    private String ownerId;
    private String sessionKey;
    /**
     * sessionType is a plain int and targetUserToken may stay null; no rule ties either of them to
     * sessionKey.
     */
    private int sessionType;
    private String targetUserToken;
    /**
     * Stored as given.
     */
    private long sessionTags;

    /**
     * Stores each argument as passed, so a null ownerId or sessionKey is kept rather than
     * rejected.
     */
    public UserCard(String ownerId, String sessionKey, int sessionType, String targetUserToken, long sessionTags) {
        this.ownerId = ownerId;
        this.sessionKey = sessionKey;
        this.sessionType = sessionType;
        this.targetUserToken = targetUserToken;
        this.sessionTags = sessionTags;
    }

    public UserCard() {
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getTargetUserToken() {
        return targetUserToken;
    }

    public void setTargetUserToken(String targetUserToken) {
        this.targetUserToken = targetUserToken;
    }

    public long getSessionTags() {
        return sessionTags;
    }

    /**
     * Replaces the whole long value; nothing combines it with the previous one.
     */
    public void setSessionTags(long sessionTags) {
        this.sessionTags = sessionTags;
    }
}
