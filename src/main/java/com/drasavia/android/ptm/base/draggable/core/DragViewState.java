package com.drasavia.android.ptm.base.draggable.core;

/**
 * The drag state of a row when it is bound: active while any row of the list is dragged, dragging
 * (or hovered, highlighted) for the row being dragged.
 */
public class DragViewState {
    boolean active;
    boolean dragging;

    public boolean isActive() {
        return active;
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isHovered() {
        return dragging;
    }

    public boolean isHighlighted() {
        return dragging;
    }
}
