package com.cytato.player.core;

/**
 * One line of a live stream: its URL on a supplier's network, the line id and the rate (supplier)
 * it was listed with.
 */
public class StreamSource {
    private final String url;
    private final String lineId;
    private final String rate;
    private String playUrl;

    public StreamSource(String url, String lineId, String rate) {
        this.url = url;
        this.lineId = lineId;
        this.rate = rate;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The URL the player pulled last: the line's URL, with the user added when signing is on.
     */
    public String getPlayUrl() {
        return playUrl;
    }

    void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getLineId() {
        return lineId;
    }

    @Override
    public String toString() {
        return "line " + lineId + " (" + rate + ") " + url;
    }
}
