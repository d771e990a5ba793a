package com.cytato.livecore.model;

/**
 * Teacher's document authorization of a student.
 */
public class AuthorizeMsg {
    private int docMode;
    private int result;

    public int getDocMode() {
        return docMode;
    }

    public int getResult() {
        return result;
    }
}
