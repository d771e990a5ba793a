/*
 * Inflates four text size options. On any click it dims all four, brightens the clicked one and
 * reports its size to an optional listener. The sizes are fixed at 12, 16, 24 and 30, and the code
 * attaches no unit, so the listener decides how to apply them. The selected option is shown only
 * by alpha and is not stored.
 */
package com.drasavia.android.ptm.apps.doodle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.apps.AppResources;

/**
 * 字体大小选择布局
 */
public class FontSizeLayout extends LinearLayout implements View.OnClickListener {
    private static final int FONT_SIZE_12 = 12;
    private static final int FONT_SIZE_16 = 16;
    private static final int FONT_SIZE_24 = 24;
    private static final int FONT_SIZE_30 = 30;
    private TextView tvFont12;
    private TextView tvFont16;
    private TextView tvFont24;
    private TextView tvFont30;
    private FontSizeSelectListener callback;

    public void setCallback(FontSizeSelectListener callback) {
        this.callback = callback;
    }

    public FontSizeLayout(Context context) {
        super(context);
        init(context);
    }

    public FontSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FontSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The four ids must exist in the layout and be TextViews. A missing id throws
        // NullPointerException and another view type throws ClassCastException, both during
        // construction.
        View view = View.inflate(context, AppResources.LayoutRes.layout_font_size, this);
        tvFont12 = (TextView) view.findViewById(AppResources.IdRes.tv_font12);
        tvFont16 = (TextView) view.findViewById(AppResources.IdRes.tv_font16);
        tvFont24 = (TextView) view.findViewById(AppResources.IdRes.tv_font24);
        tvFont30 = (TextView) view.findViewById(AppResources.IdRes.tv_font30);
        tvFont12.setOnClickListener(this);
        tvFont16.setOnClickListener(this);
        tvFont24.setOnClickListener(this);
        tvFont30.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every option drops to half opacity first, so after a click on an option exactly one is
        // fully opaque. A click from another view leaves all four dimmed and sends nothing.
        tvFont12.setAlpha(0.5f);
        tvFont16.setAlpha(0.5f);
        tvFont24.setAlpha(0.5f);
        tvFont30.setAlpha(0.5f);
        if (v == tvFont12) {
            tvFont12.setAlpha(1f);
            if (null != callback) {
                callback.onFontSizeSelected(FONT_SIZE_12);
            }
        } else if (v == tvFont16) {
            tvFont16.setAlpha(1f);
            if (null != callback) {
                callback.onFontSizeSelected(FONT_SIZE_16);
            }
        } else if (v == tvFont24) {
            // Example: tapping the third option leaves tvFont24 at alpha 1 and the others at 0.5,
            // then calls onFontSizeSelected(24).
            tvFont24.setAlpha(1f);
            if (null != callback) {
                callback.onFontSizeSelected(FONT_SIZE_24);
            }
        } else if (v == tvFont30) {
            tvFont30.setAlpha(1f);
            if (null != callback) {
                callback.onFontSizeSelected(FONT_SIZE_30);
            }
        }
    }

    /**
     * 字体大小选择监听
     */
    public interface FontSizeSelectListener {
        /**
         * Called on every option click, even when the same size is chosen again.
         */
        void onFontSizeSelected(int fontSize);
    }
}
