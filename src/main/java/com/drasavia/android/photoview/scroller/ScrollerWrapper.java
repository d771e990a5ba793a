/*
 * Adapts the older android.widget.Scroller to the AbstractScroller calls by forwarding each one to
 * a private instance.
 */
package com.drasavia.android.photoview.scroller;

import android.content.Context;
import android.widget.Scroller;

/**
 * Compatibility wrapper for a {@link android.widget.Scroller Scroller}.
 *
 */
public class ScrollerWrapper extends AbstractScroller {
    private final Scroller scroller;

    public ScrollerWrapper(Context context) {
        scroller = new Scroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Scroller's fling takes no overscroll range, so overX and overY are dropped and the fling
        // is clamped to the min and max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    public int getCurrX() {
        return scroller.getCurrX();
    }

    public int getCurrY() {
        return scroller.getCurrY();
    }

    public boolean isFinished() {
        return scroller.isFinished();
    }
}
