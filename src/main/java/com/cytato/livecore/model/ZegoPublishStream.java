package com.cytato.livecore.model;

/**
 * A stream published on the Zego engine.
 */
public class ZegoPublishStream {
    private String streamId;

    public String getStreamId() {
        return streamId;
    }
}
