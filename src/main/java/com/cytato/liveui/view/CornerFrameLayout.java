/*
 * Clips a frame's content to a rounded rectangle and gives it a shadow: setViewOutline installs an
 * outline provider, then turns on outline clipping and sets the elevation.
 */
package com.cytato.liveui.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * A frame whose content is clipped to rounded corners and raised by a small shadow.
 */
public class CornerFrameLayout extends FrameLayout {

    public CornerFrameLayout(Context context) {
        super(context);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewOutline(final int radius, int elevation) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Width and height are read each time the outline is built, not when
                // setViewOutline runs; radius and elevation are in pixels.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
        setElevation(elevation);
    }
}
