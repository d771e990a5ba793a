package com.drasavia.android.ptm.base.draggable.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a draggable list; its drag state is set before each bind.
 */
public class DraggableViewHolder extends RecyclerView.ViewHolder {
    private final DragViewState dragState = new DragViewState();

    public DraggableViewHolder(View itemView) {
        super(itemView);
    }

    public DragViewState getDragState() {
        return dragState;
    }

    public DragViewState getDragViewState() {
        return dragState;
    }
}
