/*
 * Lets the web page trigger a back step; execute ignores the command and data and simply asks the
 * delegate to go back.
 */
package com.drasavia.lib.webview.actions;

import com.drasavia.lib.webview.BridgeAction;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.bridge.ResultCallback;

import org.json.JSONObject;

/**
 * 通用的后退操作
 */
public class GoBackAction extends BridgeAction {
    @Override
    public void execute(String cmd, JSONObject data, ResultCallback callback, WebViewDelegate delegate) {
        delegate.goBack();
    }
}
