package com.cytato.model;

/**
 * A teacher's click on a document, in the teacher's view size (w, h).
 */
public class MouseEventCommand extends Command {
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
