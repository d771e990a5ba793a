package com.cytato.msgchannel.model;

/**
 * Room state in a join or leave ack.
 */
public class RoomMsg {
    private int onlineCounts;
    private String unixTime;

    public int getOnlineCounts() {
        return onlineCounts;
    }

    public String getUnixTime() {
        return unixTime;
    }
}
