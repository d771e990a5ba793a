/*
 * Shows a short, non-scrolling vertical list whose size is fixed by the screen and the item count
 * rather than by the parent. setAdapter wraps the caller's adapter in ItemHeightAdapter so every
 * row gets the designed height. NotificationRelay passes the caller's change notifications on to
 * that wrapper. onMeasure then sizes the view to a fixed share of the display width, and to
 * exactly the rows plus the gaps that SpacingItemDecoration adds above every row after the first.
 */
package com.drasavia.android.ptm.apps.ui.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.DensityUtils;

public class AudioListLayout extends RecyclerView {

    private final static int ITEM_PADDING = DensityUtils.dpToPx(4F);

    private static final int DESIGNED_WINDOW_WIDTH = 375;
    private static final int DESIGNED_WIDTH = 291;

    private static final int DESIGNED_ITEM_HEIGHT = DensityUtils.dpToPx(28F);

    /**
     * Passes a wrapped adapter's notifications on to the adapter that wraps it.
     */
    static class NotificationRelay extends AdapterDataObserver {

        private final Adapter target;

        NotificationRelay(Adapter target) {
            this.target = target;
        }

        @Override
        public void onChanged() {
            target.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            target.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            target.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            target.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            target.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // itemCount is not forwarded; notifyItemMoved moves a single item from fromPosition to
            // toPosition.
            target.notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Wraps an adapter and gives every row the designed height.
     */
    private static class ItemHeightAdapter extends RecyclerView.Adapter {

        private final Adapter adapter;

        private final int itemHeight;

        private ItemHeightAdapter(Adapter adapter, int itemHeight) {
            this.adapter = adapter;
            this.itemHeight = itemHeight;
            // Registering here keeps the wrapper's item count and rows in step with the wrapped
            // adapter's data.
            this.adapter.registerAdapterDataObserver(new NotificationRelay(this));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            // The wrapped adapter's itemView must already carry LayoutParams, or this assignment
            // throws NullPointerException.
            holder.itemView.getLayoutParams().height = itemHeight;
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount();
        }

    }

    private final DisplayMetrics metrics = new DisplayMetrics();

    public AudioListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // The width is the display width scaled by 291/375, ignoring the specs passed in; on a
        // 1080-pixel-wide display that is 838.08, rounded to 838.
        float width = ((float) metrics.widthPixels) * (DESIGNED_WIDTH * 1F / DESIGNED_WINDOW_WIDTH);
        int totalVerticalPadding;
        int measuredWidth;
        // Gaps exist only between rows, so an empty list gets no padding and measures zero high.
        totalVerticalPadding = ITEM_PADDING * Math.max(getRowCount() - 1, 0);
        measuredWidth = Math.round(width);
        // With row height h and padding p, three rows measure 3h + 2p.
        int measuredHeight = getRowCount() * DESIGNED_ITEM_HEIGHT + totalVerticalPadding;
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // getAdapter therefore returns the wrapper, not the adapter passed here; null clears the
        // adapter without wrapping.
        final Adapter newAdapter = adapter != null ? new ItemHeightAdapter(adapter, DESIGNED_ITEM_HEIGHT) : null;
        super.setAdapter(newAdapter);
    }

    private int getRowCount() {
        final RecyclerView.Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

    private void init(Context context) {
        // The view must be inflated with an Activity context, because the cast fails otherwise;
        // the metrics are read once here and not refreshed.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);

        setLayoutManager(new LinearLayoutManager(context) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // One column and no horizontal spacing, so only the top spacing of ITEM_PADDING applies,
        // to every row after the first, matching totalVerticalPadding in onMeasure.
        addItemDecoration(new SpacingItemDecoration(1, 0, ITEM_PADDING));
    }
}
