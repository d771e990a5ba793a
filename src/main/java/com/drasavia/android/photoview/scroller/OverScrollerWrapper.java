/*
 * Adapts android.widget.OverScroller to the AbstractScroller calls and passes fling, finish and
 * position queries straight through. Only computeScrollOffset adds behaviour, through the
 * pendingFinish flag. The scroller field is protected so that a subclass can call it directly.
 */
package com.drasavia.android.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

/**
 * Wrapper class for OverScroller (added in Gingerbread).
 *
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerWrapper extends AbstractScroller {
    /**
     * While this is set, the next computeScrollOffset advances the scroller one extra step before
     * the step it returns, and then clears the flag.
     */
    private boolean pendingFinish = false;

    protected final OverScroller scroller;

    public OverScrollerWrapper(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public boolean computeScrollOffset() {
        if (pendingFinish) {
            scroller.computeScrollOffset();
            pendingFinish = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // overX and overY are the distances OverScroller allows a fling to travel past the min and
        // max bounds.
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public int getCurrX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrY() {
        return scroller.getCurrY();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }
}
