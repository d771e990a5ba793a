/*
 * Describes a member leaving. Api and actorId can be set and read, while appId, roomId and the int
 * version can only be set.
 */
package com.cytato.livecore.model;

/**
 * A member leaving the room.
 */
public class LeaveMsg {
    private String api;
    private String actorId;
    private String appId;
    private String roomId;
    /**
     * Reads as 0 until setVersion is called, because int fields default to zero.
     */
    private int version;

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getActorId() {
        return actorId;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
