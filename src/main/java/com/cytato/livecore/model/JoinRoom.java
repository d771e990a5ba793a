package com.cytato.livecore.model;

/**
 * A member who joined the room.
 */
public class JoinRoom {
    private String userId;
    private String userName;
    private String role;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getRole() {
        return role;
    }
}
