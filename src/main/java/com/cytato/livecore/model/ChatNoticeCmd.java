package com.cytato.livecore.model;

/**
 * Chat notice pushed by the teacher.
 */
public class ChatNoticeCmd {
    private long unixTime;

    public void setUnixTime(long unixTime) {
        this.unixTime = unixTime;
    }
}
