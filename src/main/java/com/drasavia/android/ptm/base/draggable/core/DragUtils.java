package com.drasavia.android.ptm.base.draggable.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Undoes {@link DragTouchHelper#wrapAdapter}.
 */
public final class DragUtils {

    private DragUtils() {
    }

    /**
     * Detaches the wrapper from the adapter it wraps and returns that adapter (any other adapter
     * is returned as is).
     */
    public static RecyclerView.Adapter unwrap(RecyclerView.Adapter adapter) {
        if (adapter instanceof DragTouchHelper.WrapperAdapter) {
            return ((DragTouchHelper.WrapperAdapter) adapter).release();
        }
        return adapter;
    }

    public static void release(RecyclerView.Adapter adapter) {
        unwrap(adapter);
    }

    public static void releaseAll(RecyclerView.Adapter adapter) {
        unwrap(adapter);
    }
}
