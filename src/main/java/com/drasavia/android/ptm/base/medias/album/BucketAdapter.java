/*
 * A RecyclerView adapter that lists album buckets, each row showing a cover loaded by Glide with
 * rounded corners, the bucket's name, its item count and a selection flag. One row at a time can
 * be marked through selectedPosition, where -1 means none. setSelectedPosition and selectBucket
 * notify only the previously marked row and the newly marked row, so just those rows rebind.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.drasavia.android.ptm.base.AppResourceIds.Layout2;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.lib.album.Bucket;

import java.io.File;
import java.util.List;

public class BucketAdapter extends RecyclerView.Adapter {
    private int selectedPosition = -1;
    private final Context context;
    private final int thumbnailSize;
    private final RoundedCorners roundedCorners;
    private List<Bucket> buckets;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BucketViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createHolder(parent, viewType);
    }

    public BucketAdapter(Context context, List<Bucket> buckets) {
        this.context = context;
        this.buckets = buckets;
        // The corner radius is 8dp. Covers are requested as 76dp squares through override, so
        // Glide decodes at that size.
        this.roundedCorners = new RoundedCorners(DensityUtils.dp2px(8.0F));
        thumbnailSize = DensityUtils.dp2px(76.0F);
    }

    public BucketViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the layout_* attributes on the item layout's root are
        // not applied.
        View view = inflater.inflate(Layout2.item_album_bucket, null);
        return new BucketViewHolder(view);
    }

    public void bindHolder(BucketViewHolder holder, int position) {
        Bucket bucket = buckets.get(position);
        if (!TextUtils.isEmpty(bucket.getPath())) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(new File(bucket.getPath()))
                    .transform(roundedCorners);
            requestBuilder.override(thumbnailSize,thumbnailSize).into(holder.thumbnail);
        } else {
            // Clears a recycled row's earlier cover and cancels its pending load when a bucket has
            // no path.
            Glide.with(context).clear(holder.thumbnail);
        }
        holder.title.setText(bucket.getName());
        holder.count.setText(String.valueOf(bucket.getCount()));
        // Both the selected state and the visibility are set on every bind, because recycled
        // holders may carry another row's flag.
        holder.selectedFlag.setSelected(position == selectedPosition);
        holder.selectedFlag.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return buckets != null ? buckets.size() : 0;
    }

    public void setSelectedPosition(int position) {
        // The old row is refreshed before the new one. Passing the current position notifies that
        // row twice.
        int lastSelectedPosition = this.selectedPosition;
        if (lastSelectedPosition != -1) {
            notifyItemChanged(lastSelectedPosition);
        }
        this.selectedPosition = position;
        notifyItemChanged(this.selectedPosition);
    }

    public Bucket getBucket(int position) {
        // Only an index error is caught; an out-of-range position returns null.
        try {
            return buckets.get(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Matches by id. When nothing matches, selectedPosition keeps its previous value, and 0 is
     * returned only if nothing was ever selected. The matched row and any previously selected row
     * are refreshed here.
     */
    public int selectBucket(Bucket bucket) {
        // Example: with row 2 marked and a match at row 5, row 2 is notified, then row 5, and 5 is
        // returned. If the match is row 2 itself, only one notify happens.
        int lastSelectedPosition = selectedPosition;
        if (buckets != null && !buckets.isEmpty()) {
            int size = buckets.size();
            for (int i = 0; i < size; i++) {
                Bucket inBucket = buckets.get(i);
                if (bucket.getBucketId() == inBucket.getBucketId()) {
                    if (lastSelectedPosition != -1 && lastSelectedPosition != i) {
                        notifyItemChanged(lastSelectedPosition);
                    }
                    selectedPosition = i;
                    break;
                }
            }
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
            return selectedPosition;
        }
        return 0;
    }
}
