package com.cytato.livecore.model;

/**
 * A chat member.
 */
public class ChatUser {
    private String userId;
    private String userName;
}
