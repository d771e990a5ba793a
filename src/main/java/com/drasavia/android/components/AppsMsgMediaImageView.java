/*
 * Shows an image whose height follows its measured width at a fixed ratio of about 0.676, whatever
 * height the layout asked for.
 */
package com.drasavia.android.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AppsMsgMediaImageView extends AppCompatImageView {

    public AppsMsgMediaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the width times 0.6759259, truncated by the int cast: a width of 1000 px gives
        // a height of 675 px.
        setMeasuredDimension(getMeasuredWidth(), (int)(getMeasuredWidth() * 0.6759259F));
    }
}
