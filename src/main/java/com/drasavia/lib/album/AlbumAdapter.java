/*
 * Shows album items as thumbnail cells and reports gestures to an AlbumAdapterListener, which may
 * veto selection changes. The adapter owns its item list: setItems replaces it and appendItems
 * adds a page at the end, while binding the last cell calls onLoadMore so the listener can fetch
 * and append the next page. Selection state lives on the AlbumImage objects, and getSelectedCount
 * scans them.
 */
package com.drasavia.lib.album;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Square album cells, a row of spanCount across the screen. A tap on a cell is an item click, a
 * long press a preview, and a tap on the flag toggles the selection once the listener
 * allows it. Binding the last cell asks for the next page.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<AlbumImage> items = new ArrayList<>();
    private final Activity activity;
    private final AlbumAdapterListener listener;
    private final AlbumImageLoader imageLoader;
    private final int itemSize;
    private final int pickMode;

    public AlbumAdapter(Activity activity, AlbumAdapterListener listener, AlbumImageLoader imageLoader,
                        int spanCount, int pickMode) {
        this.activity = activity;
        this.listener = listener;
        this.imageLoader = imageLoader;
        // Cell height is the screen width split into spanCount columns, e.g. 1080 px over 4 gives
        // 270 px, so a grid with the same span gets square cells; a spanCount of 0 throws
        // ArithmeticException.
        this.itemSize = activity.getResources().getDisplayMetrics().widthPixels / spanCount;
        this.pickMode = pickMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbnailView view = new ThumbnailView(activity);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemSize));
        return new ThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThumbnailViewHolder) holder, position);
    }

    public void bindItem(final ThumbnailViewHolder holder, int position) {
        final ThumbnailView view = (ThumbnailView) holder.itemView;
        AlbumImage item = items.get(position);
        // The camera entry gets no thumbnail load and no selection flag.
        boolean camera = "camera".equals(item.getType());
        if (imageLoader != null && !camera) {
            imageLoader.load(item, view.ivThumbnail);
        }
        boolean video = "video".equals(item.getType());
        view.tvDuration.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video) {
            view.setDuration(item.getDuration());
        }
        // The flag is hidden for the camera entry and in single-pick mode, so neither can be
        // toggled from the cell.
        view.flThumbnailSelectionFlag.setVisibility(camera || pickMode == AlbumDefaults.MODE_SINGLE ? View.GONE : View.VISIBLE);
        view.tvThumbnailSelectionFlag.setSelected(item.isSelected());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from binding, since items may
                // have been inserted since; NO_POSITION means the cell no longer stands for an
                // item.
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(view, at, items.get(at), AlbumAdapter.this);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemPreview(view, at, items.get(at), AlbumAdapter.this);
                }
                // Returns true even without a listener, so a long press never also fires a click.
                return true;
            }
        });
        view.flThumbnailSelectionFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at != RecyclerView.NO_POSITION) {
                    toggleSelection(view, at);
                }
            }
        });

        // This fires again whenever the last cell is rebound, for instance after notifyItemChanged
        // on it, so onLoadMore can be called repeatedly for the same end.
        if (position == getItemCount() - 1 && listener != null) {
            listener.onLoadMore(this);
        }
    }

    private void toggleSelection(ThumbnailView view, int position) {
        AlbumImage item = items.get(position);
        boolean checked = !item.isSelected();
        // canSelect vets turning on and canDeselect turning off; false leaves the item untouched,
        // and without a listener every toggle goes through.
        if (listener != null && !(checked ? listener.canSelect(position, item, this) : listener.canDeselect(position, item, this))) {
            return;
        }
        item.setSelected(checked);
        // Rebinds the cell so the flag shows the new state before the listener hears of it.
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSelectionChanged(view, position, item, this);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public AlbumImage getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setItems(List<AlbumImage> items) {
        // Items are copied into the adapter's own list, so later changes to the caller's list do
        // not reach it; a null list throws.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void appendItems(List<AlbumImage> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Inserts are announced from the old size, e.g. 20 items plus a page of 20 report
        // positions 20 to 39.
        int start = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public int getSelectedCount() {
        int count = 0;
        for (AlbumImage item : items) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public Context getContext() {
        return activity;
    }

    public interface AlbumAdapterListener {
        boolean canSelect(int position, MediaItem item, AlbumAdapter adapter);

        boolean canDeselect(int position, MediaItem item, AlbumAdapter adapter);

        void onItemClick(ThumbnailView view, int position, MediaItem item, AlbumAdapter adapter);

        void onItemPreview(ThumbnailView view, int position, MediaItem item, AlbumAdapter adapter);

        void onSelectionChanged(ThumbnailView view, int position, MediaItem item, AlbumAdapter adapter);

        void onLoadMore(AlbumAdapter adapter);
    }
}
