package com.cytato.livecore.model;

/**
 * A member who left the room.
 */
public class LeaveRoom {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
