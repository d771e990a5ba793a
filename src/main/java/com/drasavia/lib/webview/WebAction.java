package com.drasavia.lib.webview;

import org.json.JSONObject;

/**
 * A bridge request handler owned by a {@link WebViewDelegate}: attached when registered, released
 * when the page goes away.
 */
public abstract class WebAction implements WebClient.Request {
    private WebViewDelegate delegate;

    public void attach(WebViewDelegate delegate) {
        this.delegate = delegate;
    }

    public void release() {
        this.delegate = null;
    }

    public WebViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    public void handle(String method, Object message, WebClient.ResultCallback callback) {
        handle(method, message instanceof JSONObject ? (JSONObject) message : new JSONObject(), callback, delegate);
    }

    public abstract void handle(String name, JSONObject data, WebClient.ResultCallback callback, WebViewDelegate delegate);
}
