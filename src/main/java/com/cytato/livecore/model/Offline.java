package com.cytato.livecore.model;

/**
 * A member who went offline.
 */
public class Offline {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
