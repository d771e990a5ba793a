/*
 * Names a removed stream by its URL, together with its actor. Only streamUrl can be read back; api
 * and actorId are write-only.
 */
package com.cytato.livecore.model;

/**
 * A member's stream removed from the room.
 */
public class StreamRemove {
    private String api;
    private String actorId;
    private String streamUrl;

    public void setApi(String api) {
        this.api = api;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }
}
