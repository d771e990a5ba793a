// Stand-in for daimajia AndroidSwipeLayout: a row whose top (surface) view slides sideways to
// reveal the view laid under it at the left or right edge.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The last child is the surface; each other child is a bottom view, sitting under the surface at
 * the edge its layout_gravity names (left/start gives {@link DragEdge#Left}, anything else
 * {@link DragEdge#Right}). Dragging the surface right opens the Left bottom view and dragging it
 * left opens the Right one, as far as that view's width.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge { Left, Right }

    public enum Status { Middle, Open, Close }

    /** Told when the layout comes to rest fully open or fully closed. */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int minFlingVelocity;
    private boolean swipeEnabled = true;
    private DragEdge currentEdge = DragEdge.Right;
    private int offset;
    private Status lastStatus = Status.Close;
    private boolean notifyClose = true;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        dragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return swipeEnabled && child == getSurfaceView() && (edgeWidth(DragEdge.Left) > 0 || edgeWidth(DragEdge.Right) > 0);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return edgeWidth(DragEdge.Left) + edgeWidth(DragEdge.Right);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int rest = getPaddingLeft();
                return Math.max(rest - edgeWidth(DragEdge.Right), Math.min(rest + edgeWidth(DragEdge.Left), left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                onOffsetChanged(left - getPaddingLeft());
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                int target = 0;
                if (offset > 0) {
                    boolean open = xvel > minFlingVelocity || (xvel >= -minFlingVelocity && offset > edgeWidth(DragEdge.Left) / 2);
                    target = open ? edgeWidth(DragEdge.Left) : 0;
                } else if (offset < 0) {
                    boolean open = xvel < -minFlingVelocity || (xvel <= minFlingVelocity && -offset > edgeWidth(DragEdge.Right) / 2);
                    target = open ? -edgeWidth(DragEdge.Right) : 0;
                }
                dragHelper.settleCapturedViewAt(getPaddingLeft() + target, child.getTop());
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    /** How far the surface is moved from its rest place: positive to the right, negative to the left. */
    public int getDragDistance() {
        return offset;
    }

    public Status getOpenStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        return Math.abs(offset) == edgeWidth(offset > 0 ? DragEdge.Left : DragEdge.Right) ? Status.Open : Status.Middle;
    }

    /** The bottom view of the edge last opened, or null if that edge has none. */
    public View getCurrentBottomView() {
        return bottomView(currentEdge);
    }

    /** Opens the bottom view at edge. */
    public void open(boolean smooth, DragEdge edge) {
        currentEdge = edge;
        int width = edgeWidth(edge);
        moveTo(edge == DragEdge.Left ? width : -width, smooth);
    }

    /** Closes the layout; when notify is false the listeners are not told of this close. */
    public void close(boolean smooth, boolean notify) {
        if (offset != 0) {
            notifyClose = notify;
        }
        moveTo(0, smooth);
    }

    /** Closes an open (or half open) layout, else opens the current edge. */
    public void toggle(boolean smooth) {
        if (getOpenStatus() == Status.Close) {
            open(smooth, currentEdge);
        } else {
            close(smooth, true);
        }
    }

    private void moveTo(int target, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            if (dragHelper.smoothSlideViewTo(surface, getPaddingLeft() + target, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            } else {
                onOffsetChanged(target);
            }
        } else {
            dragHelper.abort();
            surface.offsetLeftAndRight(target - offset);
            onOffsetChanged(target);
        }
    }

    private void onOffsetChanged(int newOffset) {
        offset = newOffset;
        if (offset != 0) {
            currentEdge = offset > 0 ? DragEdge.Left : DragEdge.Right;
        }
        for (DragEdge edge : DragEdge.values()) {
            View bottom = bottomView(edge);
            if (bottom != null) {
                boolean shown = edge == DragEdge.Left ? offset > 0 : offset < 0;
                bottom.setVisibility(shown ? VISIBLE : INVISIBLE);
            }
        }
        Status status = getOpenStatus();
        if (status != Status.Middle && status != lastStatus) {
            lastStatus = status;
            boolean tell = status == Status.Open || notifyClose;
            notifyClose = true;
            if (tell) {
                for (SwipeListener listener : new ArrayList<>(listeners)) {
                    if (status == Status.Open) {
                        listener.onOpen(this);
                    } else {
                        listener.onClose(this);
                    }
                }
            }
        }
        invalidate();
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottomView(DragEdge edge) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    ViewCompat.getLayoutDirection(this)) & Gravity.HORIZONTAL_GRAVITY_MASK;
            DragEdge childEdge = gravity == Gravity.LEFT ? DragEdge.Left : DragEdge.Right;
            if (childEdge == edge) {
                return child;
            }
        }
        return null;
    }

    private int edgeWidth(DragEdge edge) {
        View bottom = bottomView(edge);
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && offset != 0) {
            surface.offsetLeftAndRight(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        boolean intercept = dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // only a surface that moved keeps the touch from the parent: a tap still reaches the list
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING && offset != 0 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
