package com.cytato.msgchannel.model;

/**
 * A message pushed by the socket server; cache marks a replay of a stored message.
 */
public class MessageResp {
    private String uuid;
    private String message;
    private String type;
    private String unixTime;
    private boolean cache;

    public String getUuid() {
        return uuid;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getUnixTime() {
        return unixTime;
    }

    public boolean isCache() {
        return cache;
    }
}
