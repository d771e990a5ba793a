package com.drasavia.android.ptm.base.draggable.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows can be reordered by dragging through a {@link DragTouchHelper}.
 */
public interface DraggableItem<VH extends RecyclerView.ViewHolder> {

    /** Whether the row at from may take the place of the row at to. */
    boolean canMove(int from, int to);

    /** Whether a drag may start at the touch point x, y (relative to the row's view). */
    boolean canDropAt(VH holder, int position, int x, int y);

    /** The range the row may be dragged in; null for the whole list. */
    DragOptions getDragOptions(VH holder, int position);

    /** Moves the row at from to to in the adapter's data. */
    void moveItem(int from, int to);

    void onItemRemoved(int position);

    /** The drag that started at from ended at to; result is false when it was cancelled. */
    void onDragFinished(int from, int to, boolean result);
}
