package com.cytato.chat.channel;

/**
 * Makes and closes chat channels.
 */
public class ChatChannelFactory {

    /**
     * A channel to the chat server at host, or null without a host.
     */
    public static ChatChannel create(String host) {
        if (host == null || host.isEmpty()) {
            return null;
        }
        return new ChatChannel(host);
    }

    public static void release(ChatChannel channel) {
        channel.release();
    }
}
