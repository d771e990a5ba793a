/*
 * Hosts a web page in a dark grey frame with a close button over its top-right corner, attaching
 * to and detaching from an InteractView. addIn attaches only a window that has no parent and
 * records the host in iv. removeFrom blanks the page, detaches the window and clears iv, so the
 * close button works only between those two calls.
 */
package com.cytato.liveui.interaction;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.liveui.R;

public final class ClosableActionWindow extends FrameLayout implements InteractWindow {
    private final WcrWebView wcrWebView;
    /**
     * Non-null only while attached through addIn; the close button checks it before calling into
     * the page.
     */
    private InteractView iv;

    @Override
    public WcrWebView getWebView() {
        return wcrWebView;
    }

    @Override
    public void addIn(InteractView iv) {
        if (getParent() == null) {
            iv.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            this.iv = iv;
        }
    }

    @Override
    public void removeFrom(InteractView iv) {
        // Loading about:blank stops the current page before the view leaves the host.
        wcrWebView.loadUrl("about:blank");
        iv.removeView(this);
        this.iv = null;
    }

    public ClosableActionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The web view and the button are built with the same attributes and default style as this
        // frame.
        wcrWebView = new WcrWebView(context, attrs, defStyleAttr);
        setBackgroundColor(Color.DKGRAY);
        addView(wcrWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button button = new Button(context, attrs, defStyleAttr);
        button.setBackgroundResource(R.drawable.liveui_redpacket_close);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Let the page close itself while the window is attached
                if (iv != null)
                    wcrWebView.evaluateJavascript("javascript:WCRDocJSSDK.CloseWindow()", null);
            }
        });
        // Added after the web view, so it draws above it; Gravity.RIGHT with no vertical gravity
        // places it at the top-right.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
    }

    public ClosableActionWindow(Context context) {
        this(context, null, 0);
    }

    public ClosableActionWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

}
