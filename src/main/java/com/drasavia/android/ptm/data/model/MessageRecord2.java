/*
 * Mutable holder for one session hit of a message search: the session's owner token, key, type,
 * tags and target user token, plus one matching message's content and row id and the match count.
 * It is built empty and filled field by field through setters, with no checks.
 */
package com.drasavia.android.ptm.data.model;

/**
 * A session found by a message search: messageContent is one matching message, messageId its row
 * id and matchCount the number of matches.
 */
public class MessageRecord2 {
    private String ownerToken;
    private String sessionKey;
    /**
     * The session type and tags have the same types as the matching fields of SessionInfo, an int
     * and a long.
     */
    private int sessionType;
    private long sessionTags;
    private String targetUserToken;
    private String messageContent;
    private long messageId;
    /**
     * Starts at 0 and keeps that value until setMatchCount is called.
     */
    private int matchCount;

    public MessageRecord2() {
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

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

}
