/*
 * Read-only record of a joined member's user id, user name and int role; each field is null or 0
 * until filled.
 */
package com.cytato.livecore.model;

/**
 * A member who joined the room.
 */
public class JoinRoom {
    private String userId;
    private String userName;
    private int role;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getRole() {
        return role;
    }
}
