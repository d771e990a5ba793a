package com.drasavia.android.components;

import android.content.Context;
import android.util.AttributeSet;

import com.daimajia.swipe.SwipeLayout;
import com.drasavia.android.ptm.im.ui.session.SwipeLayoutManager;

/**
 * {@link SwipeLayoutManager} under the names the swipe lists call: submit the row that opened,
 * clear it when it closes.
 */
public class SwipeLayoutManagerComponent extends SwipeLayoutManager {

    public SwipeLayoutManagerComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void submit(SwipeLayout layout) {
        setSwipeLayout(layout);
    }

    public void clear() {
        setSwipeLayout(null);
    }
}
