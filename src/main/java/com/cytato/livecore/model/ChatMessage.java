package com.cytato.livecore.model;

/**
 * A chat message.
 */
public class ChatMessage {
    private String userId;
    private String content;
}
