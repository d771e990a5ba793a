package com.cytato.chat.channel.model;

/**
 * Receives the chat room's events by name, each with its JSON payload.
 */
public interface ChatListener {
    void onEvent(String type, String data);

    /**
     * A server answer: resultCode 0 is success, data its payload.
     */
    class Result<T> {
        public int resultCode;
        public String msg;
        public T data;
    }
}
