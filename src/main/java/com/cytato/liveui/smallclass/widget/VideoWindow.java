package com.cytato.liveui.smallclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One user's video window in the small-class top area. While it sits in its usual place it
 * remembers its size there (its standard size), so that after being moved onto the platform in
 * another size it can be put back in the same size.
 */
public class VideoWindow extends FrameLayout {
    private String userId;
    private boolean shouldSetSize = true;
    private int standardWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int standardHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public VideoWindow(Context context) {
        super(context);
    }

    public VideoWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * False while the window is laid out somewhere else (the platform); its size there is not
     * remembered.
     */
    public void setShouldSetSize(boolean shouldSetSize) {
        this.shouldSetSize = shouldSetSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shouldSetSize && w > 0 && h > 0) {
            standardWidth = w;
            standardHeight = h;
        }
    }

    public int getStandardWidth() {
        return standardWidth;
    }

    public int getStatndardHeight() {
        return standardHeight;
    }
}
