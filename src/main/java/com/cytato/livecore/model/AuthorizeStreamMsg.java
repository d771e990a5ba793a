package com.cytato.livecore.model;

/**
 * Teacher's stream authorization of a student.
 */
public class AuthorizeStreamMsg {
    private String actorId;
    private String prompt;
    private int streamType;

    public String getActorId() {
        return actorId;
    }

    public String getPrompt() {
        return prompt;
    }

    public int getStreamType() {
        return streamType;
    }
}
