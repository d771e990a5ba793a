package com.drasavia.android.ptm.data.model;

/**
 * A session found by a message search: sender is the owner token, content the session key,
 * msgType the session type, sendTime the session tags and msgId the target user token; attachment
 * is one matching message, readTime its row id and status the number of matches.
 */
public class MessageRecord2 {
    private String sender;
    private String content;
    private int msgType;
    private long sendTime;
    private String msgId;
    private String attachment;
    private long readTime;
    private int status;

    public MessageRecord2() {
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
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

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
