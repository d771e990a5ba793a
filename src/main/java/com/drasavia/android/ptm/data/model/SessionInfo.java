/*
 * Mutable holder for one listed session of one owner, built empty and filled field by field
 * through setters. It groups the session description and a snapshot of the last message: ids,
 * type, content type, raw content and display text, status, local and server times, sender and
 * unread user count. It also holds the unread and flags totals, the draft and the per-session
 * settings as primitives. Nothing is validated, and a field never set keeps its Java default of 0,
 * false or null.
 */
package com.drasavia.android.ptm.data.model;

/**
 * One row of v_session: a session of one owner with its description, its last message, the
 * unread and @-me totals (flags), the draft and the per-session settings. The description is read
 * as ownerId (owner token), sessionKey, sessionType, sessionTags and targetUserToken.
 */
public class SessionInfo {
    /**
     * Owner token, held under this name rather than ownerToken as in the other records.
     */
    private String ownerId;
    private String sessionKey;
    private int sessionType;
    private long sessionTags;
    private String targetUserToken;
    /**
     * The last message and the last user message have separate ids, and both read 0 until set.
     */
    private long lastMsgId;
    private long lastUserMsgId;
    private int lastMsgType;
    private int lastMsgContentType;
    private String lastMsgContent;
    /**
     * Kept apart from lastMsgContent, so setting one leaves the other unchanged.
     */
    private String lastMsgContentDisplayText;
    private int lastMsgStatus;
    /**
     * Local and server times are both stored, and neither is derived from the other here.
     */
    private long lastMsgLocalTime;
    private long lastMsgServerTime;
    private String lastMsgSender;
    /**
     * Count of users who have not read the last message, which is separate from the session's
     * unread total below.
     */
    private int lastMsgUnreadUserCount;
    private int unread;
    private int flags;
    private String draft;
    /**
     * Unlike ConversationRecord, toppingTime here starts at 0, not -1, so a holder whose topping
     * time was never set reads 0.
     */
    private long toppingTime;
    /**
     * The settings are booleans here, while ConversationRecord holds them as nullable Strings, so
     * a false here cannot be told apart from a setting that was never given.
     */
    private boolean mute;
    private boolean bannedToSpeak;
    private boolean swipeDeletable;
    private boolean swipeReadable;

    public SessionInfo() {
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

    public long getSessionTags() {
        return sessionTags;
    }

    public void setSessionTags(long sessionTags) {
        this.sessionTags = sessionTags;
    }

    public String getTargetUserToken() {
        return targetUserToken;
    }

    public void setTargetUserToken(String targetUserToken) {
        this.targetUserToken = targetUserToken;
    }

    public long getLastMsgId() {
        return lastMsgId;
    }

    public void setLastMsgId(long lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public long getLastUserMsgId() {
        return lastUserMsgId;
    }

    public void setLastUserMsgId(long lastUserMsgId) {
        this.lastUserMsgId = lastUserMsgId;
    }

    public int getLastMsgType() {
        return lastMsgType;
    }

    public void setLastMsgType(int lastMsgType) {
        this.lastMsgType = lastMsgType;
    }

    public int getLastMsgContentType() {
        return lastMsgContentType;
    }

    public void setLastMsgContentType(int lastMsgContentType) {
        this.lastMsgContentType = lastMsgContentType;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getLastMsgContentDisplayText() {
        return lastMsgContentDisplayText;
    }

    public void setLastMsgContentDisplayText(String lastMsgContentDisplayText) {
        this.lastMsgContentDisplayText = lastMsgContentDisplayText;
    }

    public int getLastMsgStatus() {
        return lastMsgStatus;
    }

    public void setLastMsgStatus(int lastMsgStatus) {
        this.lastMsgStatus = lastMsgStatus;
    }

    public long getLastMsgLocalTime() {
        return lastMsgLocalTime;
    }

    public void setLastMsgLocalTime(long lastMsgLocalTime) {
        this.lastMsgLocalTime = lastMsgLocalTime;
    }

    public long getLastMsgServerTime() {
        return lastMsgServerTime;
    }

    public void setLastMsgServerTime(long lastMsgServerTime) {
        this.lastMsgServerTime = lastMsgServerTime;
    }

    public String getLastMsgSender() {
        return lastMsgSender;
    }

    public void setLastMsgSender(String lastMsgSender) {
        this.lastMsgSender = lastMsgSender;
    }

    public int getLastMsgUnreadUserCount() {
        return lastMsgUnreadUserCount;
    }

    public void setLastMsgUnreadUserCount(int lastMsgUnreadUserCount) {
        this.lastMsgUnreadUserCount = lastMsgUnreadUserCount;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public long getToppingTime() {
        return toppingTime;
    }

    public void setToppingTime(long toppingTime) {
        this.toppingTime = toppingTime;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isBannedToSpeak() {
        return bannedToSpeak;
    }

    public void setBannedToSpeak(boolean bannedToSpeak) {
        this.bannedToSpeak = bannedToSpeak;
    }

    public boolean isSwipeDeletable() {
        return swipeDeletable;
    }

    public void setSwipeDeletable(boolean swipeDeletable) {
        this.swipeDeletable = swipeDeletable;
    }

    public boolean isSwipeReadable() {
        return swipeReadable;
    }

    public void setSwipeReadable(boolean swipeReadable) {
        this.swipeReadable = swipeReadable;
    }

}
