/*
 * Tracks, per list view, the one state view standing in for it, in a weakly keyed map. showState
 * first clears any earlier state, then inserts the new view into the list's parent directly after
 * the list and hides the list with GONE. clearState removes the tracked view from whatever parent
 * it has and makes the list visible. The other public methods only forward to these two.
 */
package com.drasavia.android.components;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a state view (empty list, no result, hint) in a list's place: the view joins the list's
 * parent right after the list and the list is hidden; clearing removes it and shows the list
 * again. At most one state view per list.
 */
public class ListStateView {

    /**
     * Weak keys, so an entry does not keep a list that has left the UI alive.
     */
    private static final Map<View, View> STATES = new WeakHashMap<>();

    /**
     * Without layout params the state view fills the parent.
     */
    public static void showState(View list, View stateView, ViewGroup.LayoutParams params) {
        // Clearing first makes a repeated call replace the state view instead of adding a second.
        // It also runs before the early return, so a null parent or state view leaves the list
        // visible.
        clearState(list);
        ViewGroup parent = (ViewGroup) list.getParent();
        if (parent == null || stateView == null) {
            return;
        }
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A view can have only one parent, so a state view already shown elsewhere is detached
        // before it is added here.
        if (stateView.getParent() instanceof ViewGroup) {
            ((ViewGroup) stateView.getParent()).removeView(stateView);
        }
        // The index just after the list means that in a LinearLayout the state view takes the
        // list's slot once the list is GONE.
        parent.addView(stateView, parent.indexOfChild(list) + 1, params);
        STATES.put(list, stateView);
        list.setVisibility(View.GONE);
    }

    public static void clearState(View list) {
        // Null when no state is shown, and then the list's visibility is left as it is.
        View stateView = STATES.remove(list);
        if (stateView != null) {
            if (stateView.getParent() instanceof ViewGroup) {
                ((ViewGroup) stateView.getParent()).removeView(stateView);
            }
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The methods below forward unchanged; variants without params get the fill-parent default.
     */
    public static void showState(View list, View stateView) {
        showState(list, stateView, null);
    }

    public static void showStateView(View list, View stateView, ViewGroup.LayoutParams params) {
        showState(list, stateView, params);
    }

    public static void setStateView(View list, View stateView) {
        showState(list, stateView, null);
    }

    public static void showEmpty(View list, View emptyView) {
        showState(list, emptyView, null);
    }

    public static void showEmptyView(View list, View emptyView) {
        showState(list, emptyView, null);
    }

    public static void showEmptyView(View list, View emptyView, ViewGroup.LayoutParams params) {
        showState(list, emptyView, params);
    }

    public static void setEmptyView(View list, View emptyView) {
        showState(list, emptyView, null);
    }

    public static void setEmptyView(View list, View emptyView, ViewGroup.LayoutParams params) {
        showState(list, emptyView, params);
    }

    public static void showContent(View list) {
        clearState(list);
    }

    public static void hideEmpty(View list) {
        clearState(list);
    }

    public static void hideEmptyView(View list) {
        clearState(list);
    }

    public static void clearEmptyView(View list) {
        clearState(list);
    }

    public static void removeStateView(View list) {
        clearState(list);
    }

    public static void reset(View list) {
        clearState(list);
    }
}
