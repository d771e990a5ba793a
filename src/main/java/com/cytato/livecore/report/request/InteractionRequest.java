/*
 * Flat request for an interaction record. It shares the id, type and user fields with
 * InteractionBody but carries the answer as one string instead of a nested command.
 */
package com.cytato.livecore.report.request;

/**
 * A student's answer for the interaction record.
 */
public class InteractionRequest {
    private String interactionId;
    private int interactionType;
    private String userId;
    private String userName;
    /**
     * One string, so a multi-part answer must be joined into text by the caller.
     */
    private String answer;
    /**
     * An int source code, 0 unless setSource is called.
     */
    private int source;

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
