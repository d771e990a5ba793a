/*
 * Finishes the hosting activity through the delegate when the page asks to close; no result is
 * sent back.
 */
package com.drasavia.lib.webview.actions;

import com.drasavia.lib.webview.BridgeAction;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.bridge.ResultCallback;

import org.json.JSONObject;

/**
 * 关闭页面
 */
public class CloseAction extends BridgeAction {
    @Override
    public void execute(String cmd, JSONObject data, ResultCallback callback, WebViewDelegate delegate) {
        delegate.finishActivity();
    }
}
