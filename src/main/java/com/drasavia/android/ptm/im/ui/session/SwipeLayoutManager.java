/*
 * Touch container that tracks at most one open SwipeLayout, set through setSwipeLayout. While that
 * layout is open, a touch inside its bottom view passes through normally. A touch anywhere else
 * closes the layout and is intercepted, so the children never receive it.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.drasavia.android.ptm.im.ui.base.InterceptTouchLayout;

/**
 * 滑动容器管理器
 *
 */
public class SwipeLayoutManager extends InterceptTouchLayout {

    private SwipeLayout swipeLayout;

    public SwipeLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (null != swipeLayout) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // 滑动容器已打开时，触摸点在其底部视图之外则关闭它并拦截事件
            if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Open) {
                View bottomView = swipeLayout.getCurrentBottomView();
                assert bottomView != null;
                Rect r = new Rect();
                bottomView.getGlobalVisibleRect(r);
                int[] location = new int[2];
                getLocationInWindow(location);

                // Event coordinates are relative to this container; adding its window location
                // puts them in the frame of the visible rect. Example: x 10 in a container at
                // window x 50 is tested as 60.
                if (r.contains(x + location[0], y + location[1])) {
                    return super.onInterceptTouchEvent(event);
                }

                closeSwipeLayout();

                return true;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    public void setSwipeLayout(SwipeLayout layout) {
        swipeLayout = layout;
    }

    public void closeSwipeLayout() {
        if (null != swipeLayout) {
            // 关闭滑动容器
            swipeLayout.close(true, false);
            // Clearing the reference stops interception until another layout is registered.
            swipeLayout = null;
        }
    }

}
