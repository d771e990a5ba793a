/*
 * Carries one actor's talking state as an int flag. Only actorId can be read back; api and talking
 * can only be set.
 */
package com.cytato.livecore.model;

/**
 * A member's talking state.
 */
public class StreamTalkerMsg {
    private String api;
    private String actorId;
    private int talking;

    public void setApi(String api) {
        this.api = api;
    }

    public String getActorId() {
        return actorId;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public void setTalking(int talking) {
        this.talking = talking;
    }
}
