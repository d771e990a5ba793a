/*
 * Adapts the list of forward targets to a RecyclerView. Each ForwardListItem's item type selects
 * its view holder, and binding is delegated to that holder.
 */
package com.drasavia.android.ptm.im.ui.chat.forward;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.BaseListAdapter;

import java.util.List;

public class ForwardAdapter extends BaseListAdapter {

    final Context context;

    ForwardAdapter(Context context, List<ForwardListItem> items) {
        super(items);
        this.context = context;
    }

    public void bind(ForwardListItem item, ForwardViewHolder holder, int pos) {
        holder.bind(item, pos);
    }

    @Override
    public int getItemViewType(int position) {
        // The item at the position must be a non-null ForwardListItem; its type becomes the view
        // type passed to newViewHolder.
        Object object = getItem(position);
        assert object != null;
        ForwardListItem item = (ForwardListItem) object;
        return item.getItemType();
    }

    public ForwardViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Type 1 yields a contact holder and type 2 a group holder. Any other type throws, so
        // every item must report one of these two values.
        if (viewType == 1) {
            return new ForwardContactViewHolder(parent.getContext());
        } else if (viewType == 2) {
            return new ForwardGroupViewHolder(parent.getContext());
        } else {
            throw new RuntimeException("unknown viewType " + viewType);
        }
    }

    @Override
    public void bindItem(Object item, RecyclerView.ViewHolder holder, int pos) {
        bind((ForwardListItem) item, (ForwardViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }
}
