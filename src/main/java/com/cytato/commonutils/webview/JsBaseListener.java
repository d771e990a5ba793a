package com.cytato.commonutils.webview;

import android.webkit.WebView;

/**
 * Base of the objects a page calls through a JavaScript interface: they hold the web view they
 * serve, so their answers can be posted back to its thread.
 */
public class JsBaseListener {
    protected WebView webView;

    public JsBaseListener(WebView webView) {
        this.webView = webView;
    }
}
