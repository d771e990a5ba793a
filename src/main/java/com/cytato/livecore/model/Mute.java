/*
 * Read-only mute command with an actor id, an int muted value and two booleans, forAll and mute,
 * which are false when unset.
 */
package com.cytato.livecore.model;

/**
 * Mute command for one member or for all.
 */
public class Mute {
    private String actorId;
    private int muted;
    private boolean forAll;
    private boolean mute;

    public String getActorId() {
        return actorId;
    }

    public int getMuted() {
        return muted;
    }

    public boolean isForAll() {
        return forAll;
    }

    public boolean isMute() {
        return mute;
    }
}
