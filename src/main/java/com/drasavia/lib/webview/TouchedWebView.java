package com.drasavia.lib.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that keeps the gestures it starts, so a surrounding pager or scroller does not take
 * them over while the page scrolls.
 */
public class TouchedWebView extends WebView {

    public TouchedWebView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
