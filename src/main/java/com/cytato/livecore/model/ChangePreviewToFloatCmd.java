package com.cytato.livecore.model;

/**
 * Moves the preview area into a floating window; sizes are in the teacher's container units (cw, ch).
 */
public class ChangePreviewToFloatCmd {
    private String actor;
    private int x;
    private int y;
    private int w;
    private int h;
    private int cw;
    private int ch;

    public String getActor() {
        return actor;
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
