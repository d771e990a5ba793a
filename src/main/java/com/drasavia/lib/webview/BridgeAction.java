package com.drasavia.lib.webview;

import com.drasavia.lib.webview.bridge.ResultCallback;

import org.json.JSONObject;

/**
 * A {@link WebAction} under the names of the bridge commands; sendResult replies to the command
 * being executed.
 */
public abstract class BridgeAction extends WebAction {
    private ResultCallback callback;

    @Override
    public void handle(String name, JSONObject data, WebClient.ResultCallback callback, WebViewDelegate delegate) {
        this.callback = callback;
        execute(name, data, callback, delegate);
    }

    public abstract void execute(String cmd, JSONObject data, ResultCallback callback, WebViewDelegate delegate);

    public void sendResult(Object result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
