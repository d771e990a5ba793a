/*
 * Turns taps on RecyclerView rows into listener calls. attach finds or creates the single helper
 * kept in the view's tag, and the setters choose the listener. onInterceptTouchEvent feeds each
 * touch to a gesture detector that reports only completed single taps, then maps the tap point to
 * a child and its adapter position. Every alias of attach and of the listener setter reaches those
 * same methods.
 */
package com.drasavia.android.ptm.base.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.base.R;

/**
 * Reports taps on the items of a RecyclerView. One helper is kept per RecyclerView, so attaching
 * again returns the same helper and replaces its listener.
 */
public class RecyclerItemClickHelper implements RecyclerView.OnItemTouchListener {

    public interface ItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View view);
    }

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    private ItemClickListener listener;

    protected RecyclerItemClickHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Only onSingleTapUp answers true, so the detector reports a tap on its up event; downs,
        // scrolls and long presses give false.
        this.gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    public static RecyclerItemClickHelper attach(RecyclerView recyclerView) {
        // The keyed tag needs a resource id, which R.id provides; this lookup is what makes a
        // second attach return the first helper instead of registering a second touch listener.
        Object tag = recyclerView.getTag(R.id.base_recycler_item_click_helper);
        if (tag instanceof RecyclerItemClickHelper) {
            return (RecyclerItemClickHelper) tag;
        }
        RecyclerItemClickHelper helper = new RecyclerItemClickHelper(recyclerView);
        recyclerView.addOnItemTouchListener(helper);
        recyclerView.setTag(R.id.base_recycler_item_click_helper, helper);
        return helper;
    }

    public static RecyclerItemClickHelper attachTo(RecyclerView recyclerView) {
        return attach(recyclerView);
    }

    public static RecyclerItemClickHelper addTo(RecyclerView recyclerView) {
        return attach(recyclerView);
    }

    public static RecyclerItemClickHelper from(RecyclerView recyclerView) {
        return attach(recyclerView);
    }

    public static RecyclerItemClickHelper of(RecyclerView recyclerView) {
        return attach(recyclerView);
    }

    /**
     * Returns this for chaining; null stops click reporting without detaching the helper.
     */
    public RecyclerItemClickHelper setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public RecyclerItemClickHelper setItemClickListener(ItemClickListener listener) {
        return setOnItemClickListener(listener);
    }

    public RecyclerItemClickHelper setListener(ItemClickListener listener) {
        return setOnItemClickListener(listener);
    }

    /**
     * A tap on a child with an adapter position reaches the listener; the touch is never consumed,
     * so the item's own views still get it.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // With no listener the detector is skipped by short-circuiting, so it misses that
        // gesture's events; a listener set mid-gesture may not see that tap.
        if (listener != null && gestureDetector.onTouchEvent(e)) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                int position = rv.getChildAdapterPosition(child);
                // NO_POSITION comes back for a child whose adapter position is not known, for
                // example while it is being removed.
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(recyclerView, position, child);
                }
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
