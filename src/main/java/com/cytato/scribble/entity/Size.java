/*
 * Width and height fixed at construction, with no setters; toString prints e.g. Size{width=640,
 * height=480}.
 */
package com.cytato.scribble.entity;

/**
 * A width and height in pixels.
 */
public class Size {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Size{" + "width=" + width + ", " + "height=" + height + "}";
    }
}
