/*
 * Shows a web view from an inflated layout as a fixed-size window centred in an InteractView.
 * Unlike the other windows, removeFrom only detaches the view and leaves the page loaded.
 */
package com.cytato.liveui.interaction;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cytato.commonutils.DisplayUtils;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.liveui.R;

public final class DiceActionWindow extends FrameLayout implements InteractWindow {
    private WcrWebView webView;

    public DiceActionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this frame, so the web view looked up next is one of its descendants.
        inflate(context, R.layout.liveui_item_dice_iwv, this);
        View findViewById = findViewById(R.id.dice_webview);
        webView = (WcrWebView) findViewById;
    }

    @Override
    public void addIn(InteractView iv) {
        // A window that already has a parent is left as is, so repeated calls add it only once.
        if (getParent() == null) {
            // The size is fixed at 121 by 132 dp, converted to pixels for the current screen
            // density.
            LayoutParams layoutParams = new LayoutParams(DisplayUtils.dpToPx(getContext(), 121.0f), DisplayUtils.dpToPx(getContext(), 132.0f));
            layoutParams.gravity = Gravity.CENTER;
            iv.addView(this, layoutParams);
        }
    }

    @Override
    public WcrWebView getWebView() {
        return webView;
    }

    @Override
    public void removeFrom(InteractView interactView) {
        interactView.removeView(this);
    }


    public DiceActionWindow(Context context) {
        this(context, null, 0);
    }

    public DiceActionWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

}
