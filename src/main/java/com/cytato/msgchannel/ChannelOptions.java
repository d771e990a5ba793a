package com.cytato.msgchannel;

/**
 * Channel settings; a value of 0 or less keeps MessageChannel's default.
 */
public class ChannelOptions {
    /** How long, in ms, a received message uuid is remembered to drop repeats. */
    public long dedupWindow;
    /** How often, in ms, unanswered stream messages are checked. */
    public long heartbeatInterval;
    /** Socket connect timeout in ms. */
    public long connectTimeout = 20000L;
}
