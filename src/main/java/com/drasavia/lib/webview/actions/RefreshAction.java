/*
 * Lets the web page ask for a reload; execute ignores its arguments and forwards the request to
 * the delegate's refresh method.
 */
package com.drasavia.lib.webview.actions;

import com.drasavia.lib.webview.BridgeAction;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.bridge.ResultCallback;

import org.json.JSONObject;

public class RefreshAction extends BridgeAction {
    @Override
    public void execute(String cmd, JSONObject data, ResultCallback callback, WebViewDelegate delegate) {
        delegate.refresh();
    }
}
