/*
 * Set-only message with api, actor id and actor name; nothing in the class reads them back.
 */
package com.cytato.livecore.model;

/**
 * A student refusing to talk.
 */
public class RejectTalkMsg {
    private String api;
    private String actorId;
    private String actorName;

    public void setApi(String api) {
        this.api = api;
    }

    public void setActorId(String actorId) {
        this.actorId = actorId;
    }

    public void setActorName(String actorName) {
        this.actorName = actorName;
    }
}
