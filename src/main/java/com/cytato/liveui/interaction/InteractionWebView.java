/*
 * A WcrWebView that adds no behavior of its own, so layouts can name the interaction page's web
 * view as its own type.
 */
package com.cytato.liveui.interaction;

import android.content.Context;
import android.util.AttributeSet;

import com.cytato.commonutils.webview.WcrWebView;

public class InteractionWebView extends WcrWebView {

    public InteractionWebView(Context context) {
        super(context);
    }

    public InteractionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
