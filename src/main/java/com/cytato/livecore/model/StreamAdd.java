/*
 * Describes a stream added to the room as thirteen fields: api, actor id, name and type, app and
 * room ids, play mode, stream service, an int stream type, three stream urls and an int version.
 * Every field has a getter, and all but two have setters.
 */
package com.cytato.livecore.model;

/**
 * A member's stream added to the room.
 */
public class StreamAdd {
    private String api;
    private String actorId;
    private String actorName;
    private String actorType;
    private String appId;
    private String roomId;
    private String playMode;
    private String streamService;
    /**
     * Int stream type defaults to 0, so an unset type reads as 0.
     */
    private int streamType;
    private String streamUrl;
    private String screenStreamUrl;
    private String teacherStreamUrl;
    /**
     * Version is an int, as in JoinAck and LeaveMsg, rather than a String as in the hand-up
     * messages.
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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getStreamService() {
        return streamService;
    }

    public void setStreamService(String streamService) {
        this.streamService = streamService;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * Neither this field nor teacherStreamUrl has a setter, so a message built only through
     * setters leaves both null.
     */
    public String getScreenStreamUrl() {
        return screenStreamUrl;
    }

    public String getTeacherStreamUrl() {
        return teacherStreamUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
