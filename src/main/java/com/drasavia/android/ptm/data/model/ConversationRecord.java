/*
 * Mutable holder for one owner's settings of one session: mute, banned-to-speak, topping time,
 * read rule, the two swipe options and the row id. The constructor sets only the owner token and
 * the session key. Every other field keeps its initial value until a setter replaces it.
 */
package com.drasavia.android.ptm.data.model;

/**
 * A row of tbl_user_session_config: mutedFlag is the mute value and toppingTime the topping time
 * (-1 leaves it unset).
 */
public class ConversationRecord {
    /**
     * Row id, which reads 0 until setRowId is called because the constructor does not set it.
     */
    private long rowId;
    private String ownerToken;
    private String sessionKey;
    /**
     * These setting fields are Strings that start null, while SessionInfo holds the same settings
     * as booleans.
     */
    private String mutedFlag;
    private String bannedToSpeak;
    /**
     * The field initializer sets -1, not the constructor, so a record never given a topping time
     * reads -1 rather than 0.
     */
    private long toppingTime = -1;
    private String readRule;
    private String swipeDeletable;
    private String swipeReadable;

    public ConversationRecord(String ownerToken, String sessionKey) {
        this.ownerToken = ownerToken;
        this.sessionKey = sessionKey;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getMutedFlag() {
        return mutedFlag;
    }

    public void setMutedFlag(String mutedFlag) {
        this.mutedFlag = mutedFlag;
    }

    public String getBannedToSpeak() {
        return bannedToSpeak;
    }

    public void setBannedToSpeak(String bannedToSpeak) {
        this.bannedToSpeak = bannedToSpeak;
    }

    public long getToppingTime() {
        return toppingTime;
    }

    public void setToppingTime(long toppingTime) {
        this.toppingTime = toppingTime;
    }

    public String getReadRule() {
        return readRule;
    }

    public void setReadRule(String readRule) {
        this.readRule = readRule;
    }

    public String getSwipeDeletable() {
        return swipeDeletable;
    }

    public void setSwipeDeletable(String swipeDeletable) {
        this.swipeDeletable = swipeDeletable;
    }

    public String getSwipeReadable() {
        return swipeReadable;
    }

    public void setSwipeReadable(String swipeReadable) {
        this.swipeReadable = swipeReadable;
    }

}
