package com.cytato.msgchannel;

import android.content.Context;

import com.cytato.commonutils.storage.StorageUtils;
import com.cytato.logger.core.Logger;

/**
 * Holds the process's message channel and its log. init must run before create; release resets
 * the channel and forgets it.
 */
public class ChannelLog {
    private static final ChannelLog INSTANCE = new ChannelLog();
    private static MessageChannel channel;
    private final Logger logger = Logger.getInstance("MessageChannel");

    public static void init(Context context) {
        INSTANCE.logger.verbose(StorageUtils.getBasePath(context) + "/futurecloud/");
        INSTANCE.logger.warn("msgchannel");
    }

    /**
     * A new channel to the socket server at host; it replaces (and resets) any earlier one.
     */
    public static synchronized MessageChannel create(String host) {
        release();
        channel = new MessageChannel(host, new ChannelOptions());
        return channel;
    }

    public static ChannelLog get() {
        return INSTANCE;
    }

    public static ChannelLog getInstance() {
        return INSTANCE;
    }

    public static synchronized void release() {
        if (channel != null) {
            channel.reset();
            channel = null;
        }
    }

    public void log(String tag, String message) {
        logger.infoWithTag(tag, message);
    }

    public void log(String format, Object... args) {
        logger.infoFormat(format, args);
    }
}
