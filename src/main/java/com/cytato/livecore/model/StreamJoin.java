/*
 * Holds one member's join into the room as plain data: who joined (id, name, type), the app, room
 * and group, a talk flag and a stream service. The actor fields have both a getter and a setter.
 * The app, room, group and version fields can only be written, while canTalk and streamService can
 * only be read.
 */
package com.cytato.livecore.model;

/**
 * A member joining the room.
 */
public class StreamJoin {
    private String api;
    private String actorId;
    private String actorName;
    private String actorType;
    private String appId;
    private String roomId;
    private String groupId;
    private String groupName;
    /**
     * An int flag, not a boolean. With no setter it stays 0 unless it is filled when the object is
     * read from a message.
     */
    private int canTalk;
    private String streamService;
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

    public String getActorName() {
        return actorName;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }

    public String getActorType() {
        return actorType;
    }

    public void setActorType(String actorType) {
        this.actorType = actorType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getCanTalk() {
        return canTalk;
    }

    public String getStreamService() {
        return streamService;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
