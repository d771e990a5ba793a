package com.cytato.msgchannel.model;

/**
 * One stream or netstate message as sent to the socket server; an empty targetId reaches the whole room.
 */
public class MessageContent {
    private String uuid;
    private long index;
    private String message;
    private String save;
    private String targetId;
    private String traceId;
    private String type;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
