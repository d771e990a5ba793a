/*
 * Shows wrapped media items in a RecyclerView grid and turns check and item taps into
 * SelectionListener calls. Items enter through setItems or appendItems, which wrap each MediaItem
 * as a SelectableMediaItem. Each holder's view carries its item as a tag, which the tap handlers
 * read back and locate with indexOf. Binding the last row reports onReachEnd so the listener can
 * load the next page. Selection lives in the wrapped items and is counted by a full scan.
 */
package com.drasavia.lib.album;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaViewHolder> implements MediaItemView.ThumbnailViewCallback {
    private List<SelectableMediaItem> items = new ArrayList<>();
    private SelectionListener listener;
    private ImageLoader imageLoader;
    private Activity activity;
    /**
     * Row height in pixels: screen width divided by span count, e.g. 1080 / 4 = 270.
     */
    private int itemSize;
    private int mode;

    public MediaAdapter(Activity activtiy, SelectionListener listener, ImageLoader imageLoader,
                        int spanCount, int pickMode) {
        this.activity = activtiy;
        this.listener = listener;
        this.imageLoader = imageLoader;
        this.itemSize = activtiy.getResources().getDisplayMetrics().widthPixels / spanCount;
        this.mode = pickMode;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize);
        // Subclasses may override createItemView and wrapInHolder to change the view or holder
        // built here.
        MediaItemView itemView = createItemView(activity);
        itemView.setThumbnailViewCallback(this);
        itemView.setLayoutParams(params);
        return wrapInHolder(itemView);
    }

    public MediaItemView createItemView(Context context) {
        return new MediaItemView(context);
    }

    public MediaViewHolder wrapInHolder(MediaItemView itemView) {
        return new MediaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        holder.bind(getItem(position), imageLoader, mode);

        // Fires every time the last row is bound, including on rebinding, so the listener can
        // request the next page.
        if (position == getItemCount() - 1) {
            if (listener != null) {
                listener.onReachEnd(this);
            }
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onCheckClick(MediaItemView view) {
        SelectableMediaItem item = (SelectableMediaItem) view.getTag();
        // indexOf relies on MediaItem.equals, which compares paths, so this is the first item with
        // the same path.
        final int position = items.indexOf(item);
        // checked is the state after this tap, not the current one.
        boolean checked = !item.getSelected();

        // can be selected ?
        if (listener != null && checked) {
            if (!listener.canSelect(position, item, this)) {
                return;
            }
        }

        // can be deselected ?
        if (listener != null && !checked) {
            if (!listener.canDeselect(position, item, this)) {
                return;
            }
        }

        // The flag changes only after the listener has allowed it; a veto leaves the item and view
        // untouched.
        item.setSelected(checked);
        notifyItemChanged(position);

        // call selected
        if (listener != null) {
            listener.onSelectionChanged(view, position, item, this);
        }
    }

    @Override
    public void onItemClick(MediaItemView view) {
        SelectableMediaItem item = (SelectableMediaItem) view.getTag();
        if (item == null) {
            return;
        }
        final int position = items.indexOf(item);

        if (listener != null) {
            listener.onItemClick(view, position, item, this);
        }
    }

    /**
     * Replaces the whole list, dropping previous selections, and redraws everything.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(SelectableMediaItem.wrapAll(items));
        notifyDataSetChanged();
    }

    public void appendItems(List<MediaItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }

        this.items.addAll(SelectableMediaItem.wrapAll(items));
        // Start index is the count before appending: 20 rows plus 20 new gives 40 - 20 = 20, so 20
        // rows are inserted at 20.
        notifyItemRangeInserted(Math.max(0, getItemCount() - items.size()), items.size());
    }

    public void appendMoreItems(List<MediaItem> items) {
        appendItems(items);
    }

    /**
     * Positions outside the list yield null instead of an exception.
     */
    public SelectableMediaItem getItem(int position) {
        try {
            return items.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Scans every item on each call, so getSelectedCount costs a full pass too.
     */
    public List<SelectableMediaItem> getSelectedItems() {
        List<SelectableMediaItem> selectedItems = new ArrayList<>(8);
        for (SelectableMediaItem item : this.items) {
            if (item.getSelected()) {
                selectedItems.add(item);
            }
        }

        return selectedItems;
    }

    public int getSelectedCount() {
        return getSelectedItems().size();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Implemented by MediaFragment; canSelect and canDeselect can veto a check tap before any
     * state changes.
     */
    public interface SelectionListener {
        void onSelectionChanged(MediaItemView view, int position, SelectableMediaItem item, MediaAdapter adapter);
        void onItemClick(MediaItemView view, int position, SelectableMediaItem item, MediaAdapter adapter);
        boolean canSelect(int position, SelectableMediaItem item, MediaAdapter adapter);
        boolean canDeselect(int position, SelectableMediaItem item, MediaAdapter adapter);
        void onReachEnd(MediaAdapter adapter);
    }
}
