// Stand-in for daimajia AndroidSwipeLayout: a SwipeListener with empty bodies, to override only what is needed.
package com.daimajia.swipe;

/**
 * Does nothing on each event; subclasses override the events they care about.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
