/*
 * A horizontal-capable container whose width is capped at a fraction of its grandparent's width.
 * The cap is recomputed on every measure pass.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ChatMsgContentViewContainer extends LinearLayout {
    public ChatMsgContentViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stays 0 until the first measure pass.
     */
    private int maxWidth;

    //max width relative to parent
    public int getMaxWidthRelativeToParent() {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // width is limited to 70% of the grandparent's measured width
        final ViewGroup contentPanel = (ViewGroup)getParent().getParent();
        maxWidth = (int)Math.round(contentPanel.getMeasuredWidth() * 0.7);
        // The incoming width spec is discarded, so a 1080px grandparent lets this view grow to at
        // most 756px whatever the parent offers.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), heightMeasureSpec);
    }
}
