package com.cytato.livecore.model;

/**
 * Replay of a finished class: status 1 ready, 0 not yet.
 */
public class ReplayResult {
    private int status;
    private String playUrl;

    public int getStatus() {
        return status;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public String toString() {
        return "ReplayResult{" + "status=" + status + ", " + "playUrl=" + playUrl + "}";
    }
}
