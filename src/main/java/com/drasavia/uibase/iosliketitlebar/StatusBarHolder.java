package com.drasavia.uibase.iosliketitlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Blank view as tall as the system status bar, shown above the title when the window draws
 * behind the status bar.
 */
public class StatusBarHolder extends View {

    public StatusBarHolder(Context context) {
        super(context);
    }

    public StatusBarHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
