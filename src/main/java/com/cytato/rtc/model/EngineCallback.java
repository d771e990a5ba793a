/*
 * Holds one stream's statistics as text, filled through setters whose names follow each engine's
 * own field names. setRtt feeds the same delay field as setDelay, and setPacketLossRate the same
 * loss field as setPacketLoss. Each setter keeps only the last value it was given.
 */
package com.cytato.rtc.model;

/**
 * One stream's statistics as an engine reports them; all values are text, blank until known.
 */
public class EngineCallback {
    private String bitrate;
    private String delay;
    private String fps;
    private String lossRate;
    private String networkQuality;
    private String size;
    private String jitter;
    private String quality;

    public String getBitrate() {
        return bitrate;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    /**
     * Round-trip time is stored as the delay, so getDelay returns whichever of setRtt and setDelay
     * ran last.
     */
    public void setRtt(String rtt) {
        setDelay(rtt);
    }

    public String getFps() {
        return fps;
    }

    /**
     * The frame rate is read back through getFps.
     */
    public void setFrameRate(String frameRate) {
        this.fps = frameRate;
    }

    public String getLossRate() {
        return lossRate;
    }

    public void setPacketLoss(String packetLoss) {
        this.lossRate = packetLoss;
    }

    public void setPacketLossRate(String packetLossRate) {
        setPacketLoss(packetLossRate);
    }

    public String getNetworkQuality() {
        return networkQuality;
    }

    public void setNetworkQuality(String networkQuality) {
        this.networkQuality = networkQuality;
    }

    public String getSize() {
        return size;
    }

    public void setJitter(String jitter) {
        this.jitter = jitter;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }
}
