package com.drasavia.android.ptm.base.draggable.core;

/**
 * The positions a row may be dragged between, both included.
 */
public class DragOptions {
    public final int start;
    public final int end;

    public DragOptions(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
