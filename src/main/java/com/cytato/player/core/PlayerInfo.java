package com.cytato.player.core;

/**
 * What the player learned of the line it plays: its video size.
 */
public class PlayerInfo {
    private final StreamSource source;
    private final int width;
    private final int height;

    PlayerInfo(StreamSource source, int width, int height) {
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public StreamSource getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
