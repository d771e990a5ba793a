/*
 * Image view that clips its bitmap to a rounded rectangle, strokes a border around it and tints
 * the whole shape while a clickable view is pressed. Styled attributes can override the colors,
 * border width and corner radius. onLayout rebuilds the fill and border paths when the bounds
 * change, and onDraw uses those paths. The clip works by painting the fill path into a saved layer
 * and drawing the image over it with SRC_IN. Non-bitmap drawables and edit mode fall back to plain
 * image view drawing.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.drasavia.android.ptm.base.AppResourceIds;

public class RoundImageView extends AppCompatImageView {
    /**
     * ARGB color ints, used when no styled attribute overrides them.
     */
    private int borderColor = 0x44000000;
    private int hoverColor = 0x22000000;

    private Path boundPath;
    private Path borderPath;
    private Paint borderPaint;
    private RectF rect = new RectF();
    private float borderWidth = 1;
    /**
     * In pixels when read through getDimension. Each path rebuild clamps it to half the smaller
     * side and keeps the clamped value. For example, 10 on a 12x40 view becomes 6 and stays 6
     * after a later, larger layout.
     */
    private float radius = 10;
    private boolean pressed;

    private static final ImageView.ScaleType SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    private static final PorterDuffXfermode duffMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public RoundImageView(Context context) {
        super(context);
        setup(null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    private void setup(AttributeSet attributeSet){
        if (attributeSet != null) {
            TypedArray array = getContext().obtainStyledAttributes(attributeSet, AppResourceIds.Styleable.RoundImageView);
            borderColor = array.getColor(AppResourceIds.Styleable.RoundImageView_RoundImageView_borderColor, borderColor);
            hoverColor = array.getColor(AppResourceIds.Styleable.RoundImageView_hoverColor, hoverColor);
            borderWidth = array.getDimension(AppResourceIds.Styleable.RoundImageView_RoundImageView_borderWidth, borderWidth);
            radius = array.getDimension(AppResourceIds.Styleable.RoundImageView_borderRadius, radius);
            array.recycle();
        }
        boundPath = new Path();
        borderPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(borderWidth);

        // The scale type is fixed to center crop during setup.
        super.setScaleType(SCALE_TYPE);
    }

    protected void drawBorder(Canvas canvas) {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        canvas.drawPath(borderPath, borderPaint);
    }

    protected void drawHover(Canvas canvas) {
        if(isClickable() && pressed) {
            borderPaint.setStyle(Paint.Style.FILL);
            borderPaint.setColor(hoverColor);
            canvas.drawPath(boundPath, borderPaint);
        }
    }

    public void buildBorderPath(Path path) {
        path.reset();
        // The stroke is centered on the path, so insetting by half its width keeps the whole
        // border inside the view: a width of 2 gives bounds from 1 to w - 1.
        float offset = getBorderWidth() * 0.5f;
        int w = getWidth();
        int h = getHeight();
        radius = Math.min(radius, Math.min(w, h) * 0.5f);
        RectF bound = new RectF(offset, offset,
                w - offset, h - offset);
        path.addRoundRect(bound, radius, radius, Path.Direction.CW);
    }

    public void buildBoundPath(Path path) {
        path.reset();
        int w = getWidth();
        int h = getHeight();
        radius = Math.min(radius, Math.min(w, h) * 0.5f);
        RectF bound = new RectF(0, 0, w, h);
        path.addRoundRect(bound, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Paths are rebuilt only when the bounds change; before the first layout they are empty.
        if(changed) {
            buildBoundPath(boundPath);
            buildBorderPath(borderPath);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Only a BitmapDrawable exposes the paint whose transfer mode is swapped below.
        if (isInEditMode() || !(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
        } else {
            Paint paint = ((BitmapDrawable) drawable).getPaint();
            Rect bounds = drawable.getBounds();
            rect.set(bounds);
            // The layer covers the image's bounds after the image matrix is applied, which under
            // center crop can extend past the view.
            getImageMatrix().mapRect(rect);
            int saveCount = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG);
            paint.setAntiAlias(true);
            // Clears the layer to transparent so that only the area painted by the path stays
            // opaque.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xFFFFFFFF);
            canvas.drawPath(boundPath, paint);
            Xfermode oldMode = paint.getXfermode();
            // super.onDraw draws the bitmap with this same paint, so SRC_IN keeps only the pixels
            // inside the mask painted above. The old mode is restored afterwards so later draws of
            // the drawable are unaffected.
            paint.setXfermode(duffMode);
            super.onDraw(canvas);
            paint.setXfermode(oldMode);
            // Composites the clipped layer back onto the canvas.
            canvas.restoreToCount(saveCount);
            // Hover and border are drawn after the restore, so they sit on top of the clipped
            // image and are not masked.
            drawHover(canvas);
            drawBorder(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = super.onTouchEvent(event);

        // pressed is tracked only when the base class consumed the event, as a clickable view
        // does. DOWN sets it, and UP or CANCEL clears it.
        if(!res) {
            return res;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                postInvalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pressed = false;
                postInvalidate();
                break;
        }
        return res;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
