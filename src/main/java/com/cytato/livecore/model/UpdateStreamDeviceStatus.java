/*
 * Carries one member's device change: the actor, app and room, a status string, the stream type
 * and the stream URL, plus an int version. Only api, actorId, status and streamType can be read
 * back. The other four fields are write-only and show up only through toString.
 */
package com.cytato.livecore.model;

/**
 * A member's camera or microphone state.
 */
public class UpdateStreamDeviceStatus {
    private String api;
    private String actorId;
    private String appId;
    private String roomId;
    /**
     * status and streamType are free strings, so callers compare them as text rather than against
     * a closed set of values.
     */
    private String status;
    private String streamType;
    private String streamUrl;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStreamType() {
        return streamType;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints all eight fields in declaration order, including the write-only ones, and null
        // fields print as "null". For example, with only api "a" and version 2 set, the output is
        // UpdateStreamDeviceStatus{api=a, actorId=null, appId=null, roomId=null, status=null,
        // streamType=null, streamUrl=null, version=2}.
        return "UpdateStreamDeviceStatus{" + "api=" + api + ", " + "actorId=" + actorId + ", " + "appId=" + appId + ", " + "roomId=" + roomId + ", " + "status=" + status + ", " + "streamType=" + streamType + ", " + "streamUrl=" + streamUrl + ", " + "version=" + version + "}";
    }
}
