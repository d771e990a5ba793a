/*
 * Shows a list of Emotion codes as centered text cells in a grid with a fixed column count.
 * setEmotions replaces the list and refreshes the grid, and getItemAtPosition maps a position back
 * to its Emotion.
 */
package com.drasavia.android.ptm.im.ui.emotion;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the emoji panel: columns per row, each cell itemHeight pixels tall; rows beyond
 * the visible ones scroll.
 */
public class EmotionRecyclerView extends RecyclerView {
    /**
     * This is the view's own list: setEmotions copies the given entries, so later changes to the
     * caller's list do not show until it is called again.
     */
    private final List<Emotion> emotions = new ArrayList<>();
    private final int itemHeight;

    public EmotionRecyclerView(Context context, int rows, int columns, int itemHeight) {
        super(context);
        this.itemHeight = itemHeight;
        setLayoutManager(new GridLayoutManager(context, columns));
        setAdapter(new EmotionAdapter());
    }

    public void setEmotions(List<Emotion> list) {
        emotions.clear();
        emotions.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns null for a position outside the list, such as -1 or the list size.
     */
    public Emotion getItemAtPosition(int position) {
        return position >= 0 && position < emotions.size() ? emotions.get(position) : null;
    }

    private class EmotionAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            // The 24 is in scaled pixels, the unit setTextSize uses by default.
            view.setTextSize(24);
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(emotions.get(position).getCode());
        }

        @Override
        public int getItemCount() {
            return emotions.size();
        }
    }
}
