/*
 * Inflates three brush options. On a click it gives only the clicked option a circle background
 * and reports that option's brush size to an optional listener. The reported sizes are 1, 3 and 6
 * for the first, second and third option. Each branch sets all three backgrounds itself, so a
 * click from any other view changes nothing.
 */
package com.drasavia.android.ptm.apps.doodle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drasavia.android.ptm.apps.AppResources;

/**
 * 画笔粗细布局
 */
public class ThicknessLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Changing these alters only the value passed to onThicknessSelected; nothing else here reads
     * them.
     */
    private static final int BRUSH_SIZE_1 = 1;
    private static final int BRUSH_SIZE_2 = 3;
    private static final int BRUSH_SIZE_3 = 6;
    private View brush1;
    private View brush2;
    private View brush3;
    private ThicknessSelectListener callback;

    public void setCallback(ThicknessSelectListener callback) {
        this.callback = callback;
    }

    public ThicknessLayout(Context context) {
        super(context);
        init(context);
    }

    public ThicknessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThicknessLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Each id must exist in the inflated layout, or setOnClickListener throws
        // NullPointerException during construction.
        View view = View.inflate(context, AppResources.LayoutRes.layout_thickness, this);
        brush1 = view.findViewById(AppResources.IdRes.view_4);
        brush2 = view.findViewById(AppResources.IdRes.view_8);
        brush3 = view.findViewById(AppResources.IdRes.view_12);
        brush1.setOnClickListener(this);
        brush2.setOnClickListener(this);
        brush3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing is cleared before these checks, unlike in the color and font pickers, so every
        // branch must reset the other backgrounds itself. A new option needs a branch that sets
        // all of them.
        if (v == brush1) {
            brush1.setBackgroundResource(AppResources.DrawableRes.bg_circle);
            brush2.setBackgroundResource(0);
            brush3.setBackgroundResource(0);
            if (null != callback) {
                callback.onThicknessSelected(BRUSH_SIZE_1);
            }
        } else if (v == brush2) {
            brush1.setBackgroundResource(0);
            brush2.setBackgroundResource(AppResources.DrawableRes.bg_circle);
            brush3.setBackgroundResource(0);
            if (null != callback) {
                // Example: clicking brush2 clears brush1 and brush3, gives brush2 the circle and
                // reports 3.
                callback.onThicknessSelected(BRUSH_SIZE_2);
            }
        } else if (v == brush3) {
            brush1.setBackgroundResource(0);
            brush2.setBackgroundResource(0);
            brush3.setBackgroundResource(AppResources.DrawableRes.bg_circle);
            if (null != callback) {
                callback.onThicknessSelected(BRUSH_SIZE_3);
            }
        }
    }

    /**
     * 画笔粗细选择监听
     */
    public interface ThicknessSelectListener {
        /**
         * Called on every option click, including a repeat of the current choice.
         */
        void onThicknessSelected(int thickness);
    }
}
