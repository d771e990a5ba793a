package com.cytato.chat.channel.model;

/**
 * A chat message sent before the user joined.
 */
public class HistoryMsg {
    private String userId;
    private String userName;
    private String content;
    private String unixTime;
}
