/*
 * Read-only holder filled from JSON; an absent int key stays 0 and an absent actorId stays null.
 */
package com.cytato.livecore.model;

/**
 * Teacher's stream authorization of a student.
 */
public class AuthorizeStreamMsg {
    private String actorId;
    private int prompt;
    private int streamType;

    public String getActorId() {
        return actorId;
    }

    public int getPrompt() {
        return prompt;
    }

    public int getStreamType() {
        return streamType;
    }
}
