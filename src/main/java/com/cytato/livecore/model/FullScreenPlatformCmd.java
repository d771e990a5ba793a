package com.cytato.livecore.model;

/**
 * Switches the played stream; playMode ending in 1 means full screen.
 */
public class FullScreenPlatformCmd {
    private String playMode;
    private String streamUrl;

    public String getPlayMode() {
        return playMode;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
