/*
 * Base of the forward list rows: it gives each row full width and content height, and leaves
 * binding to subclasses.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder of the forward target list.
 */
public abstract class ForwardViewHolder extends RecyclerView.ViewHolder {

    ForwardViewHolder(View itemView) {
        super(itemView);
        // A row inflated without a parent carries no layout params of its own.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public abstract void bind(ForwardListItem item, int position);
}
