package com.cytato.liveui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The hand-up button: while a hand-up waits, a shade rises from the bottom up to the height the
 * caller gives (in pixels), showing how much of the waiting time has passed.
 */
public class LoadingView extends ImageView {
    private final Paint paint = new Paint();
    private int level;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x66, 0, 0, 0));
    }

    /** Sets the shaded height in pixels (0 clears it) and redraws. */
    public void updateView(int value) {
        level = Math.max(0, Math.min(value, getHeight()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level > 0) {
            canvas.drawRect(0, getHeight() - level, getWidth(), getHeight(), paint);
        }
    }
}
