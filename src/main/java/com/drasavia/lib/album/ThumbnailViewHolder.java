/*
 * Plain holder that only ties a ThumbnailView to RecyclerView recycling.
 */
package com.drasavia.lib.album;

import androidx.recyclerview.widget.RecyclerView;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public ThumbnailViewHolder(ThumbnailView itemView) {
        super(itemView);
    }
}
