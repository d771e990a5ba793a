/*
 * The window is itself the web view, so getWebView returns this, and it fills the InteractView
 * when attached. removeFrom loads about:blank before detaching so the page stops running.
 */
package com.cytato.liveui.interaction;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.cytato.commonutils.webview.WcrWebView;

public final class SimpleActionWindow extends WcrWebView implements InteractWindow {
    @Override
    public WcrWebView getWebView() {
        return this;
    }

    @Override
    public void addIn(InteractView iv) {
        // Attaches only when unparented, so repeated addIn calls add it once.
        if (getParent() == null) {
            iv.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void removeFrom(InteractView iv) {
        loadUrl("about:blank");
        iv.removeView(this);
    }

    public SimpleActionWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gives the same dark grey background that ClosableActionWindow uses.
        setBackgroundColor(Color.DKGRAY);
    }

    public SimpleActionWindow(Context context)  {
        this(context, null, 0);
    }

    public SimpleActionWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

}
