/*
 * Shows a four-column grid of menu entries, each made of an icon and a title. The list starts with
 * one entry, and refreshMoreLayoutData can append four more. The grid is created on the first size
 * change, with each cell a quarter of the width and half of the capped height. Taps are passed by
 * position to the OnMenuItemClickListener.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.R;

import java.util.ArrayList;
import java.util.List;

public class MoreLayout extends LinearLayout implements RecyclerItemClickHelper.ItemClickListener {

    /**
     * Cap in dp on the height used to size the cells; the grid itself still takes the full
     * measured height.
     */
    private static final int DESIGN_HEIGHT = 250;
    /**
     * Used only as the initial capacity of the item list; the list can grow past it.
     */
    public static final int COUNT = 6;
    private RecyclerView recyclerView;
    private List<MenuItem> items;

    private OnMenuItemClickListener onItemClickedListener;

    public void setOnItemClickedListener(OnMenuItemClickListener onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;
    }

    public MoreLayout(Context context) {
        super(context);
        init();
    }

    public MoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Appends rather than replaces, so each call with true adds four more entries and false
     * changes nothing. The adapter keeps this same list, so entries added before the first size
     * change are shown; no adapter notification happens here.
     */
    public void refreshMoreLayoutData(boolean isWorkMate) {
        if (isWorkMate) {
            items.add(new MenuItem(R.drawable.icon_opus, R.string.app_opus, 7));
            items.add(new MenuItem(R.drawable.icon_appearance, R.string.app_appearance, 8));
            items.add(new MenuItem(R.drawable.icon_sign, R.string.app_sign, 9));
            items.add(new MenuItem(R.drawable.icon_homework, R.string.app_home_work, 10));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example at density 1 with w = 400 and h = 300: actualHeight = min(250, 300) = 250, so
        // each cell is 100 by 125 and two rows fill the cap.
        final int actualHeight = Math.min(DensityUtils.dp2px(DESIGN_HEIGHT), h);

        if (recyclerView == null) {
            final Context context = getContext();
            recyclerView = new RecyclerView(context);
            recyclerView.setAdapter(new MenuAdapter(items, w / 4, actualHeight / 2));
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            RecyclerItemClickHelper.attach(recyclerView).setOnItemClickListener(this);
            addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, h));
        } else {
            // On later size changes only the grid's height follows h; the cell sizes keep the
            // values from the first pass.
            recyclerView.getLayoutParams().height = h;
        }

        // Posted so the layout request runs after the current pass and picks up the added or
        // resized grid.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                MoreLayout.this.requestLayout();
            }
        }, 1);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        // The raw adapter position is passed on as is; turning it into an entry is left to the
        // listener.
        if (onItemClickedListener != null) {
            onItemClickedListener.onItemClick(recyclerView, position, view);
        }
    }

    private void init() {
        // The file entry is always first, ahead of any entries that refreshMoreLayoutData appends.
        items = new ArrayList<MenuItem>(COUNT);
        items.add(new MenuItem(R.drawable.icon_file, R.string.file, 3));
    }

    static class MenuItem {
        final int iconRes;
        final int titleRes;
        /**
         * A numeric id stored with each entry's resources; this class never reads it.
         */
        final int itemId;

        public MenuItem(int iconRes, int titleRes, int itemId) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.itemId = itemId;
        }
    }


    static class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        final List<MenuItem> items;
        final int itemWidth;
        final int itemHeight;

        MenuAdapter(List<MenuItem> items, int itemWidth, int itemHeight) {
            this.items = items;
            this.itemWidth = itemWidth;
            this.itemHeight = itemHeight;
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view is inflated without a parent, so it has no layout params of its own; they
            // are set here to exactly one cell.
            View view = inflate(parent.getContext(), R.layout.item_more, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            return new MenuViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public MenuItem getItem(int position) {
            return items.get(position);
        }
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_view);
            iconView = (ImageView) itemView.findViewById(R.id.image_view);
        }

        void bind(MenuItem item) {
            titleView.setText(item.titleRes);
            iconView.setImageResource(item.iconRes);
        }
    }

    public interface OnMenuItemClickListener {
        void onItemClick(RecyclerView recyclerView, int position, View view);
    }
}
