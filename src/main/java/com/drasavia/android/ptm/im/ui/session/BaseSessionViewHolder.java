/*
 * Base RecyclerView holder for session list rows; it caches the item view's Context for subclasses
 * that bind data of type T.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 聊天会话列表项视图持有
 *
 */
public abstract class BaseSessionViewHolder<T> extends RecyclerView.ViewHolder {

    protected final Context context;

    public BaseSessionViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
    }

}
