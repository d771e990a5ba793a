/*
 * Shows a non-scrolling grid of square cells sized from the display width and the span count of
 * its GridLayoutManager. The caller's adapter is held in mAdapter until onMeasure has computed a
 * cell size. A posted call to setAdapter then wraps it in GridCellAdapter, which forces each cell
 * to that size. setLayoutManager accepts only a GridLayoutManager and installs matching spacing,
 * and item clicks go to the OnItemClickCallback set by setCallback.
 */
package com.drasavia.android.ptm.apps.ui.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;

public class MultiGridLayout extends RecyclerView {

    private static final int DEFAULT_COLUMN_COUNT = 5;

    private final static int ITEM_PADDING = DensityUtils.dpToPx(4F);

    private static final int DESIGNED_WINDOW_WIDTH = 375;
    private static final int DESIGNED_WIDTH = 291;

    private RecyclerView.Adapter mAdapter;

    private static class GridCellAdapter extends RecyclerView.Adapter {

        private final Adapter adapter;

        private final int cellSize;

        private GridCellAdapter(Adapter adapter, int cellSize) {
            this.adapter = adapter;
            this.cellSize = cellSize;
            // Passes the wrapped adapter's notifications on, so the grid refreshes when the
            // caller's data changes.
            this.adapter.registerAdapterDataObserver(new AudioListLayout.NotificationRelay(this));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            holder.itemView.getLayoutParams().width = cellSize;
            holder.itemView.getLayoutParams().height = cellSize;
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

    private int mCalculatedChildDimension;

    private SpacingItemDecoration mDecoration;

    public interface OnItemClickCallback {

        void onItemClick(int position, Adapter adapter, MultiGridLayout layout);
    }

    private OnItemClickCallback callback;

    public MultiGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCallback(OnItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        final float availableWidth = ((float) metrics.widthPixels) * (DESIGNED_WIDTH * 1F / DESIGNED_WINDOW_WIDTH);
        final int columnCount = getColumnCount();
        final int totalHorizontalPadding = ITEM_PADDING * (columnCount - 1);
        final int totalVerticalPadding = ITEM_PADDING * (getRowCount() - 1);
        // Cells split the scaled width after the gaps are removed, rounded down: 838 pixels, 5
        // columns and a 12-pixel gap give (838 - 48) / 5 = 158, so the canvas is 5 * 158 + 48 =
        // 838 wide.
        final int itemWidth = (int) Math.floor((availableWidth - totalHorizontalPadding) / columnCount);
        final int itemHeight = itemWidth;
        final int canvasWidth = columnCount * itemWidth + totalHorizontalPadding;
        // Before any adapter is installed, getRowCount returns 1, so the first measure is one cell
        // high.
        final int canvasHeight = getRowCount() * itemHeight + totalVerticalPadding;
        super.onMeasure(MeasureSpec.makeMeasureSpec(canvasWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(canvasHeight, MeasureSpec.EXACTLY));
        mCalculatedChildDimension = itemWidth;
        // Posted rather than called directly, so the adapter is installed after this measure pass;
        // on later passes setAdapter does nothing once the wrapper holds the same adapter.
        post(new Runnable() {

            @Override
            public void run() {
                if (mAdapter != null) {
                    setAdapter(mAdapter);
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter != null) {
            mAdapter = adapter;
            // super.setAdapter only ever receives a GridCellAdapter or null here, so the cast
            // holds.
            final GridCellAdapter existingAdapter = (GridCellAdapter) getAdapter();
            if (existingAdapter == null || existingAdapter.adapter != adapter) {
                // Until the first measure sets a cell size, the adapter is only remembered;
                // installing the wrapper triggers a new layout, which measures the real row count.
                if (mCalculatedChildDimension > 0) {
                    super.setAdapter(new GridCellAdapter(adapter, mCalculatedChildDimension));
                }
            }
        } else {
            mAdapter = null;
            super.setAdapter(null);
        }
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        if (!(layout instanceof GridLayoutManager)) {
            throw new IllegalStateException("GridLayoutManger supported only");
        }
        super.setLayoutManager(layout);
        if (mDecoration != null) {
            removeItemDecoration(mDecoration);
        }
        // Rebuilt with each manager's span count so the horizontal gaps match the columns.
        mDecoration = new SpacingItemDecoration(((GridLayoutManager) layout).getSpanCount(), ITEM_PADDING, ITEM_PADDING);
        addItemDecoration(mDecoration);
    }

    private void init(Context context) {
        // Requires an Activity context; the display metrics are read once here.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(metrics);
        setLayoutManager(new GridLayoutManager(context, DEFAULT_COLUMN_COUNT) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        RecyclerItemClickHelper.from(this).setItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View view) {
                if (callback != null) {
                    // If parent is this view, the adapter passed is the GridCellAdapter wrapper,
                    // not the one given to setAdapter.
                    callback.onItemClick(position, parent.getAdapter(), MultiGridLayout.this);
                }
            }
        });
    }

    private int getRowCount() {
        final int itemCount = getItemCount();
        if (itemCount == 0) {
            return 1;
        }
        // Rounds up, so 7 items in 5 columns take 2 rows; an empty grid still counts as one row.
        return (int) Math.ceil(itemCount * 1F / getColumnCount());
    }

    private int getColumnCount() {
        final GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        // The manager is a GridLayoutManager whenever one is set, since setLayoutManager rejects
        // anything else; with none set yet, or a zero span count, 5 columns are assumed.
        if (layoutManager != null && layoutManager.getSpanCount() > 0) {
            return layoutManager.getSpanCount();
        }
        return DEFAULT_COLUMN_COUNT;
    }

    private int getItemCount() {
        final RecyclerView.Adapter adapter = getAdapter();
        return adapter != null ? adapter.getItemCount() : 0;
    }

}
