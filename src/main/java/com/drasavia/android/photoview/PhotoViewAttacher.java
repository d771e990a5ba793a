/*
 * Drives an ImageView's image matrix from touch so its drawable can be zoomed, panned and flung.
 * The matrix shown is always baseMatrix, which fits the drawable into the padded view, followed by
 * suppMatrix, which holds the user's zoom and pan. update() rebuilds the first and clears the
 * second, and runs at construction and on every size change. onTouch hands each event to the
 * scale/drag detector and then to the tap detector; their callbacks edit suppMatrix and end in
 * applyChecked, which keeps the photo in bounds and pushes the product to the view. A fling runs
 * as a runnable reposted every animation frame until it finishes, or until a touch down, a new
 * fling or update cancels it.
 */
package com.drasavia.android.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.drasavia.android.photoview.gesture.GestureDetector2;
import com.drasavia.android.photoview.gesture.GestureDetectorFactory;
import com.drasavia.android.photoview.gesture.OnGestureListener;
import com.drasavia.android.photoview.scroller.AbstractScroller;

/**
 * Makes an ImageView zoomable: the drawable starts fitted in the view, pinch and double tap zoom
 * it between the minimum and the maximum scale, a drag moves it and a fling lets it glide. While
 * the photo cannot move further in the drag direction, the parent (e.g. a pager) gets the touch.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, View.OnLayoutChangeListener {

    /**
     * Taps come from tapDetector's onSingleTapConfirmed, which fires only once a second tap is
     * ruled out, so the first tap of a double tap never reaches this listener.
     */
    public interface OnViewTapListener {
        /**
         * A confirmed single tap; x and y are in view coordinates.
         */
        void onViewTap(View view, float x, float y);
    }

    /**
     * Zoom levels are suppMatrix scales, so 1 is the fitted size from baseMatrix. A pinch may go
     * below 1, because onScale stops zooming out only once the scale is at or below 0.5, and the
     * up or cancel in onTouch springs it back to 1.
     */
    private static final float MIN_SCALE = 1f;
    /**
     * Double-tap target. With the default maxScale of 3, a tap at scale 1 zooms to 1.75 and a tap
     * at 1.75 or above goes back to 1; a lower maxScale caps the target, e.g. at 1.5.
     */
    private static final float MID_SCALE = 1.75f;

    private final ImageView imageView;
    private final GestureDetector2 scaleDragDetector;
    private final GestureDetector tapDetector;
    /**
     * The fit of the drawable into the view, set only by update(); it stays identity while there
     * is no drawable or the view has no size yet.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after baseMatrix; every gesture posts onto it and only update()
     * resets it.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Scratch product of baseMatrix then suppMatrix, rebuilt by both getDisplayRect and apply, so
     * its contents never outlive one call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Reused buffer for getScale, which avoids an allocation on each touch event.
     */
    private final float[] values = new float[9];

    /**
     * Upper zoom limit as a suppMatrix scale; setMaximumScale never lets it fall below MIN_SCALE.
     */
    private float maxScale = 3f;
    private OnViewTapListener viewTapListener;
    /**
     * The running fling, or null; kept so a new touch, a new fling or update can stop it.
     */
    private FlingRunnable fling;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // ImageView draws with the matrix given to setImageMatrix only in MATRIX scale type; with
        // any other type that matrix is ignored.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // This attacher receives the drag, fling and scale callbacks of the detector the factory
        // creates.
        scaleDragDetector = GestureDetectorFactory.create(imageView.getContext(), this);
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Picks the double-tap level (see MID_SCALE). Dividing by getScale turns it into a
                // relative factor, because postScale multiplies the current scale.
                float target = getScale() < MID_SCALE ? Math.min(MID_SCALE, maxScale) : MIN_SCALE;
                float factor = target / getScale();
                // Scaling about the tap point keeps the tapped spot under the finger, until
                // applyChecked shifts the photo back within bounds.
                suppMatrix.postScale(factor, factor, e.getX(), e.getY());
                applyChecked();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // onTouch consumes every event while a drawable is set, so the long press is
                // forwarded here to let the view's own long-click listener still run.
                PhotoViewAttacher.this.imageView.performLongClick();
            }
        });
        // Before the first layout the view size is 0, so this call leaves baseMatrix as identity;
        // onLayoutChange fits the drawable once the size is known.
        update();
    }

    public void setMaximumScale(float maxScale) {
        // Values below 1 are raised to 1, e.g. 0.5 becomes 1. The current zoom is left as it is;
        // the new limit applies to later pinches and double taps.
        this.maxScale = Math.max(MIN_SCALE, maxScale);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    public float getScale() {
        // Only the X scale is read. Every postScale in this class uses the same factor on both
        // axes, so it equals the Y scale.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the drawable in the view again and drops the zoom; called when the drawable or the
     * view size changes.
     */
    public void update() {
        // A running fling would otherwise keep translating the freshly reset suppMatrix.
        cancelFling();
        baseMatrix.reset();
        suppMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        // Padding is taken out because ImageView draws the matrix inside its padding, so the fit
        // targets the content area.
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        // Without a drawable, a laid-out view and a positive intrinsic size, the base stays
        // identity; drawables with no intrinsic size report -1.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER scales uniformly to fit and then centres. For example, a 2000×1000 drawable
            // in a 1000×1000 area scales by 0.5 to 1000×500 and moves down 250.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        // suppMatrix was just reset, so no bounds correction is needed here.
        apply();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of width or height refits; a move at the same size keeps the current zoom.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            // Returning false leaves the events of a view with no image to its other handling.
            return false;
        }
        ViewParent parent = v.getParent();
        // On a down event, any fling stops and the parent is kept from intercepting; onDrag hands
        // the gesture back when the photo sits at an edge.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelFling();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A pinch released below 1 springs back to 1 about the photo's centre; at 0.6, for
            // example, the factor is 1/0.6 ≈ 1.67. This runs before the detectors see the up
            // event.
            if (getScale() < MIN_SCALE) {
                float factor = MIN_SCALE / getScale();
                RectF rect = getDisplayRect();
                suppMatrix.postScale(factor, factor, rect.centerX(), rect.centerY());
                applyChecked();
            }
        }
        // Both detectors get every event, and returning true keeps the rest of the gesture coming
        // to this listener.
        scaleDragDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is in progress, movement comes through onScale, so drags are ignored.
        if (scaleDragDetector.isInProgress()) {
            return;
        }
        RectF before = getDisplayRect();
        suppMatrix.postTranslate(dx, dy);
        applyChecked();
        // Nothing moved sideways: the photo sits at that edge, so the pager may take the gesture.
        RectF after = getDisplayRect();
        ViewParent parent = imageView.getParent();
        // The release happens only for a mostly horizontal drag whose left edge moved less than 1
        // px after correction. A photo narrower than the view is recentred by applyChecked, so any
        // sideways drag of it passes to the parent.
        if (parent != null && Math.abs(dx) > Math.abs(dy) && Math.abs(after.left - before.left) < 1f) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        cancelFling();
        // Velocities are truncated to int for the scroller. post runs the first step on the UI
        // thread, after which the runnable reposts itself.
        fling = new FlingRunnable((int) velocityX, (int) velocityY);
        imageView.post(fling);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zooming in is allowed below maxScale and zooming out is allowed above half of MIN_SCALE.
        // The opposite direction is always allowed, so a pinch held at a limit can still reverse.
        if ((scale < maxScale || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            // Caps zooming in at maxScale exactly. At scale 2.8 with a factor of 1.2,
            // maxScale/scale is about 1.071, so the scale lands on 3.
            float factor = Math.min(scaleFactor, maxScale / scale);
            suppMatrix.postScale(factor, factor, focusX, focusY);
            applyChecked();
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through baseMatrix then suppMatrix, giving the photo's
     * rectangle in content coordinates; with no drawable it returns an empty rectangle at 0,0.
     */
    private RectF getDisplayRect() {
        RectF rect = new RectF();
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            drawMatrix.mapRect(rect);
        }
        return rect;
    }

    /**
     * Keeps the photo covering the view where it is larger, and centred where it is smaller.
     */
    private void applyChecked() {
        // Both axes are corrected from one display rect before the result is shown.
        RectF rect = getDisplayRect();
        float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        suppMatrix.postTranslate(correction(rect.left, rect.right, viewWidth),
                correction(rect.top, rect.bottom, viewHeight));
        apply();
    }

    /**
     * Returns the shift that places the span start..end within 0..size. A span that fits is
     * centred: 100..600 in 1000 gives 150, moving it to 250..750. A larger span only has its gaps
     * closed: 50..1550 gives -50, and -800..700 gives 300 so its end meets 1000.
     */
    private static float correction(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * The only place setImageMatrix is called, so a change to suppMatrix becomes visible once it
     * passes through here.
     */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private void cancelFling() {
        // Cancelling forces the scroller finished, so the posted runnable returns at its next run
        // and stops reposting.
        if (fling != null) {
            fling.cancel();
            fling = null;
        }
    }

    /**
     * Flings in scroll-offset space: the offset is minus the photo's left or top, and it ranges
     * from 0 to how far the photo overflows the view.
     */
    private class FlingRunnable implements Runnable {
        private final AbstractScroller scroller = AbstractScroller.create(imageView.getContext());
        private int currentX;
        private int currentY;

        FlingRunnable(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            currentX = Math.round(-rect.left);
            currentY = Math.round(-rect.top);
            // For example, a 1500 px wide photo in a 1000 px view with its left edge at -200
            // starts at 200 with a range of 0..500. A photo no wider than the view gets a range of
            // 0..0 and does not move on that axis.
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            // Zero overscroll, so the fling stops at the photo's edges.
            scroller.fling(currentX, currentY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time; once the scroller has
            // finished, the runnable stops reposting itself.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // A rising offset moves the photo the other way, so the translation is old minus new;
            // applyChecked then keeps the photo in bounds.
            suppMatrix.postTranslate(currentX - x, currentY - y);
            applyChecked();
            currentX = x;
            currentY = y;
            // Runs again on the next animation frame.
            imageView.postOnAnimation(this);
        }
    }
}
