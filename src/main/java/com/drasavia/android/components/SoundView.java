/*
 * Level meter that draws maxValue (20) rounded vertical bars. The first currentValue bars use the
 * reached color and the rest use the non-reached color. setCurrentValue clamps the value and
 * requests a redraw.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.drasavia.android.ptm.base.DensityUtils;

public class SoundView extends View {
    private int colorNonReached = Color.parseColor("#26000000");
    private int colorReached = Color.parseColor("#FF6214");

    private int currentValue;

    private int maxValue = 20;
    private Paint paint;

    public SoundView(Context context) {
        super(context);
    }

    public SoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCurrentValue(int value) {
        // Only the upper bound is clamped: 25 becomes 20. A zero or negative value gives no
        // reached bars, because i < currentValue then never holds.
        currentValue = value > maxValue ? maxValue : value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final int h = getHeight();
        final int w = getWidth();

        if (h == 0 || w == 0) {
            return;
        }

        // All sizes are recomputed in pixels on every draw.
        int space = DensityUtils.dp2px(9f);

        int barWidth = DensityUtils.dp2px(5f);

        int barHeight = DensityUtils.dp2px(12f);

        // The paint is created once, so its stroke width stays fixed to the bar width from the
        // first draw.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(barWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        // The save and restore undo the translations that build up across the loop.
        canvas.save();

        for (int i = 0; i < maxValue; ++i) {
            // Every bar uses the same local coordinates, x = barWidth and y from barHeight to
            // twice that, and the translate moves each one over by space. With 20 bars, the last
            // sits at barWidth + 19 * space.
            float startX = barWidth;
            float startY = barHeight;
            float endX = startX;
            float endY = startY + barHeight;

            boolean reached = i < currentValue;
            paint.setColor(reached ? colorReached : colorNonReached);

            canvas.drawLine(startX, startY, endX, endY, paint);
            canvas.translate(space, 0);
        }

        canvas.restore();
    }
}
