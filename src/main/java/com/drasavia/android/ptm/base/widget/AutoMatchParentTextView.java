/*
 * Shrinks a text view's measured width to fit its text plus any right compound drawable, never
 * past what the superclass measured. The height is left as measured.
 */
package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoMatchParentTextView extends AppCompatTextView {

    public AutoMatchParentTextView(Context context) {
        super(context);
    }

    public AutoMatchParentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMatchParentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = getMeasuredWidth();

        String displayString = getText().toString();
        TextPaint mPaint = getPaint();
        // Width of the whole text on one line; the view's own padding is not added.
        float stringWidth = mPaint.measureText(displayString);

        Drawable drawable = getCompoundDrawables()[2];
        if(drawable!=null){
            // Example: text of 120 px, a 24 px right drawable and 8 px padding give 152. With 300
            // px measured the view becomes 152 wide; with 100 px it stays 100.
            stringWidth = stringWidth + drawable.getIntrinsicWidth() + getCompoundDrawablePadding();
        }

        setMeasuredDimension(Math.round(Math.min(measuredWidth, stringWidth)), getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text,type);
        // Forces a new measure so the width follows the new text.
        requestLayout();
    }
}
