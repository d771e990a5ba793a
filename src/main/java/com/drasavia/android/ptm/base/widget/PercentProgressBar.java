/*
 * Progress bar that draws its progress as a white percentage label just behind the head of the
 * filled part. The constructor prepares one centered paint and measures the width of "0%" once.
 * Each onDraw recomputes the percentage and places the text using those stored measurements.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.drasavia.android.ptm.base.DensityUtils;

public class PercentProgressBar extends ProgressBar {

    private String mPercentString;
    private Paint mPaint = new Paint();
    private int mMaxTextWidth; // “0%”文本的宽度
    private Paint.FontMetrics mFontMetrics;
    /**
     * Label size, converted with DensityUtils.dp2px in the constructor.
     */
    public static final int TEXT_SIZE_IN_SP = 11;

    public PercentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setAntiAlias(true); // 抗锯齿
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(DensityUtils.dp2px(PercentProgressBar.TEXT_SIZE_IN_SP));
        mPaint.setTextAlign(Paint.Align.CENTER);

        mFontMetrics = mPaint.getFontMetrics();
        mMaxTextWidth = getTextWidth(mPaint, "0%");
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The float cast avoids integer division; for progress 37 of max 40 the ratio is 0.925,
        // shown as "92%" because the int cast drops the fraction.
        float percent = (float) getProgress() / getMax();
        mPercentString = String.format("%d%%", (int) (percent * 100));

        /*
          percentPointX表示从左到右，进度条从0%扩展到100%的过程中，进度条头部的X坐标，
          百分比文本居中绘制在头部左侧一个文本宽度处，但不小于一个文本宽度
        */
        int percentPointX = (int) (getWidth() * percent);

        // For a 400 px bar at 50% the head is at 200, so with a 20 px label width the text centers
        // at 180; at 3% the head is at 12, and the floor of 20 replaces -8 to keep the text
        // inside.
        float textPointX = Math.max(percentPointX - mMaxTextWidth, mMaxTextWidth);
        // The baseline sits a quarter of the text height above the bottom edge.
        canvas.drawText(
                mPercentString, textPointX,
                getHeight() - getTextHeight() / 4,
                mPaint
        );
    }

    private int getTextWidth(Paint paint, String str) {
        int width = 0;
        // Each character width is rounded up before summing, so the total is at least the exact
        // width; a null or empty string gives 0.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    private float getTextHeight() {
        // Ascent is negative, so descent minus ascent is the full line height; ascent -10.2 and
        // descent 2.7 give 12.9, rounded up to 13.
        return (float) (Math.ceil(mFontMetrics.descent - mFontMetrics.ascent));
    }
}
