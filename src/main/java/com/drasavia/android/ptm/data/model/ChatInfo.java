/*
 * Mutable record of one chat entry with no declared constructor, so every long and int starts at
 * 0, every String at null, and state at -1. Each getter returns its field and each setter
 * overwrites it with no check or side effect. Consistency between related fields, such as msgType
 * and contentType or the three tag strings, is therefore left to callers.
 */
package com.drasavia.android.ptm.data.model;

public class ChatInfo {
    /**
     * Starts at 0 and is written only by setId; nothing here assigns it automatically.
     */
    private long id;
    /**
     * createTime and updateTime are separate longs; setting one never touches the other, nor the
     * local, server or modify times.
     */
    private long createTime;
    private long updateTime;
    private String ownerId;
    private String content;
    /**
     * Any int is accepted; there is no lower bound, so negative values are not rejected here.
     */
    private int msgType;
    private String sessionKey;
    private String senderToken;
    /**
     * Independent of msgType; no combination of the two is enforced.
     */
    private int contentType;
    private String extraData;
    private String url;
    /**
     * localTime, serverTime and modifyTime are stored independently; nothing here checks their order.
     */
    private long localTime;
    private long serverTime;
    private long modifyTime;
    /**
     * unread, sendStatus and atMe accept any int, negatives included, and default to 0.
     */
    private int unread;
    private int sendStatus;
    private int atMe;
    private int flags;

    /**
     * tag, tagName and tagValue are set separately; changing one leaves the other two as they
     * were.
     */
    private String tag;
    private String tagName;
    private String tagValue;

    /**
     * The only field with a non-zero start value: a fresh object returns -1 from getState until
     * setState is called, so an unset state can be told apart from a stored 0.
     */
    private int state = -1;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAtMe() {
        return atMe;
    }

    public void setAtMe(int atMe) {
        this.atMe = atMe;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSenderToken() {
        return senderToken;
    }

    public void setSenderToken(String senderToken) {
        this.senderToken = senderToken;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getLocalTime() {
        return localTime;
    }

    public void setLocalTime(long localTime) {
        this.localTime = localTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    /**
     * Replaces the whole value and merges no bits with the previous flags, so adding one bit means
     * reading getFlags first and combining the two.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
