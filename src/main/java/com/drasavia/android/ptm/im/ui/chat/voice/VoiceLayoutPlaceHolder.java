/*
 * LinearLayout that tells a registered callback when it is shown or hidden, based on its
 * visibility and on whether it has a laid-out size.
 */
package com.drasavia.android.ptm.im.ui.chat.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class VoiceLayoutPlaceHolder extends LinearLayout {

    public interface LayoutCallback {
        void onShown(VoiceLayoutPlaceHolder parent);
        void onHidden(VoiceLayoutPlaceHolder parent);
    }

    private LayoutCallback callback;

    public VoiceLayoutPlaceHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Fires onShown on every layout pass that changes the bounds, so a resize reports shown
        // again.
        if (changed) {
            if (callback != null) {
                callback.onShown(this);
            }
        }
    }

    public void setCallback(LayoutCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (callback != null) {
            // Only report as shown once the view has been laid out with a size
            if (visibility == View.VISIBLE && getWidth() > 0 && getHeight() > 0) {
                callback.onShown(this);
            } else {
                // Setting VISIBLE before the first layout finds a zero size and reports hidden;
                // the next layout that changes the bounds then reports shown. INVISIBLE and GONE
                // report hidden.
                callback.onHidden(this);
            }
        }
    }
}
