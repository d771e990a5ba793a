package com.cytato.commonutils.webview;

import android.webkit.ValueCallback;

/**
 * A script waiting to be run on a web view, with the callback for its result.
 */
public class JavaScriptMessage {
    private final String javascript;
    private final ValueCallback<String> callback;

    public JavaScriptMessage(String javascript, ValueCallback<String> callback) {
        this.javascript = javascript;
        this.callback = callback;
    }

    public String getJavascript() {
        return javascript;
    }

    public ValueCallback<String> getCallback() {
        return callback;
    }
}
