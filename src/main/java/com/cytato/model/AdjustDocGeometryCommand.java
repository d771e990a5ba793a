package com.cytato.model;

/**
 * Moves or resizes a document window, in container units (cw, ch).
 */
public class AdjustDocGeometryCommand extends Command {
    private float x;
    private float y;
    private float w;
    private float h;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getW() {
        return w;
    }

    public float getH() {
        return h;
    }
}
