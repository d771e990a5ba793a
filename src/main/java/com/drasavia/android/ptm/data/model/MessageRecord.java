package com.drasavia.android.ptm.data.model;

/**
 * Message holder with only the default constructor: numbers start at 0 and strings at null until
 * set.
 */
public class MessageRecord {
    private long id;
    private long timestamp;
    private String content;
    private String sender;
    private String receiver;
    private long sequence;
    private int type;

    /**
     * id can be written but not read back.
     */
    public void setId(long id) {
        this.id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
