/*
 * Inflates six color swatches into this LinearLayout and listens for clicks on each. On a click it
 * marks the clicked swatch with a selection background and reports that swatch's color to an
 * optional listener. All three constructors run init, so the swatch fields are set before any
 * click can arrive. The selection is held only in the swatch backgrounds; no current color is
 * stored.
 */
package com.drasavia.android.ptm.apps.doodle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drasavia.android.ptm.apps.AppResources;

/**
 * 画笔颜色布局
 */
public class ColorLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Swatches in the order they are wired. Each one is a click target and shows its selection
     * through its background.
     */
    private View color1;
    private View color2;
    private View color3;
    private View color4;
    private View color5;
    private View color6;
    /**
     * Optional, and it can be replaced at any time; when it is null, clicks still move the
     * highlight but report nothing.
     */
    private ColorSelectListener callback;

    public void setCallback(ColorSelectListener callback) {
        this.callback = callback;
    }

    public ColorLayout(Context context) {
        super(context);
        init(context);
    }

    public ColorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this as the root, View.inflate attaches the layout's children here, so the lookups
        // below search those views. Each id must exist in the layout, or setOnClickListener throws
        // NullPointerException during construction.
        View view = View.inflate(context, AppResources.LayoutRes.layout_pen_color, this);
        color1 = view.findViewById(AppResources.IdRes.v_color_red);
        color2 = view.findViewById(AppResources.IdRes.v_color_green);
        color3 = view.findViewById(AppResources.IdRes.v_color_purple);
        color4 = view.findViewById(AppResources.IdRes.v_color_blue);
        color5 = view.findViewById(AppResources.IdRes.v_color_brown);
        color6 = view.findViewById(AppResources.IdRes.v_color_black);
        color1.setOnClickListener(this);
        color2.setOnClickListener(this);
        color3.setOnClickListener(this);
        color4.setOnClickListener(this);
        color5.setOnClickListener(this);
        color6.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clearing all six first leaves at most one swatch highlighted. A click from any other
        // view leaves all six cleared and reports nothing.
        color1.setBackgroundResource(0);
        color2.setBackgroundResource(0);
        color3.setBackgroundResource(0);
        color4.setBackgroundResource(0);
        color5.setBackgroundResource(0);
        color6.setBackgroundResource(0);
        if (v == color1) {
            // The same drawable marks the selection on every swatch, so changing the selection
            // look means changing all six branches.
            color1.setBackgroundResource(AppResources.DrawableRes.bg_square_red);
            if (null != callback) {
                callback.onColorSelected(Color.RED);
            }
        } else if (v == color2) {
            color2.setBackgroundResource(AppResources.DrawableRes.bg_square_red);
            if (null != callback) {
                // Resource colors are looked up on each click, so they follow the current
                // resources rather than a cached value.
                callback.onColorSelected(getResources().getColor(AppResources.ColorRes.color_00C722));
            }
        } else if (v == color3) {
            color3.setBackgroundResource(AppResources.DrawableRes.bg_square_red);
            if (null != callback) {
                callback.onColorSelected(getResources().getColor(AppResources.ColorRes.color_E729FF));
            }
        } else if (v == color4) {
            color4.setBackgroundResource(AppResources.DrawableRes.bg_square_red);
            if (null != callback) {
                callback.onColorSelected(getResources().getColor(AppResources.ColorRes.color_2463f3));
            }
        } else if (v == color5) {
            color5.setBackgroundResource(AppResources.DrawableRes.bg_square_red);
            if (null != callback) {
                callback.onColorSelected(getResources().getColor(AppResources.ColorRes.color_FF6214));
            }
        } else if (v == color6) {
            color6.setBackgroundResource(AppResources.DrawableRes.bg_square_red);
            if (null != callback) {
                callback.onColorSelected(Color.BLACK);
            }
        }
    }

    /**
     * 颜色选择监听
     */
    public interface ColorSelectListener {
        /**
         * Gets the color as a packed ARGB int, the form that both the Color constants and
         * Resources.getColor give. It is called on every swatch click, even when the same color is
         * picked again.
         */
        void onColorSelected(int color);
    }
}
