/*
 * Read-only layout record holding actor, an int mode, the seats string and six int values, each
 * with a plain getter.
 */
package com.cytato.livecore.model;

/**
 * Layout of the preview area: mode, seats ("a;b;c") and window geometry.
 */
public class PlatformPositionChangeCmd {
    private String actor;
    private int mode;
    private String seats;
    private int x;
    private int y;
    private int w;
    private int h;
    private int cw;
    private int ch;

    public String getActor() {
        return actor;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Returns the raw separated string; splitting it into seats is left to the caller, and it is
     * null if unset.
     */
    public String getSeats() {
        return seats;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getCw() {
        return cw;
    }

    public int getCh() {
        return ch;
    }
}
