// Stand-in for FlycoRoundView: paints a view's background as a rounded rectangle with an optional stroke.
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * Reads rv_backgroundColor, rv_cornerRadius, rv_strokeWidth, rv_strokeColor and
 * rv_isRadiusHalfHeight from the view's XML when the app declares those attributes, and draws the
 * background from them. Without a fill colour, stroke or radius the view keeps its own background.
 */
public class RoundViewDelegate {
    private static final String[] ATTRS = {"rv_backgroundColor", "rv_cornerRadius", "rv_strokeWidth",
            "rv_strokeColor", "rv_isRadiusHalfHeight"};

    private final View view;
    private int backgroundColor;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor;
    private boolean radiusHalfHeight;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        if (attrs == null) {
            return;
        }
        // Attribute ids are looked up by name, sorted as obtainStyledAttributes needs.
        long[] keyed = new long[ATTRS.length];
        int found = 0;
        for (int i = 0; i < ATTRS.length; i++) {
            int id = context.getResources().getIdentifier(ATTRS[i], "attr", context.getPackageName());
            if (id != 0) {
                keyed[found++] = ((long) id << 8) | i;
            }
        }
        if (found == 0) {
            return;
        }
        long[] sorted = Arrays.copyOf(keyed, found);
        Arrays.sort(sorted);
        int[] ids = new int[found];
        for (int k = 0; k < found; k++) {
            ids[k] = (int) (sorted[k] >>> 8);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ids);
        for (int k = 0; k < found; k++) {
            switch ((int) (sorted[k] & 0xff)) {
                case 0: backgroundColor = a.getColor(k, 0); break;
                case 1: cornerRadius = a.getDimensionPixelSize(k, 0); break;
                case 2: strokeWidth = a.getDimensionPixelSize(k, 0); break;
                case 3: strokeColor = a.getColor(k, 0); break;
                default: radiusHalfHeight = a.getBoolean(k, false); break;
            }
        }
        a.recycle();
    }

    /** Redraws the background; the views call it again when their height changes. */
    public void apply() {
        if (backgroundColor == 0 && strokeWidth == 0 && cornerRadius == 0 && !radiusHalfHeight) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(radiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }
}
