package com.cytato.livecore.model;

/**
 * Puts a floating window back into the preview area.
 */
public class DownPlatformCmd {
    private String actor;

    public String getActor() {
        return actor;
    }
}
