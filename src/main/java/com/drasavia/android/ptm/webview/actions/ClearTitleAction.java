/*
 * Handles a web page request to clear the title: it empties the right-hand title text and the
 * title bar title, then refreshes the host's page layout.
 */
package com.drasavia.android.ptm.webview.actions;

import com.drasavia.lib.webview.WebClient;
import com.drasavia.lib.webview.WebViewDelegate;

import org.json.JSONObject;

public class ClearTitleAction extends BaseAction {

    @Override
    public void handle(String action, JSONObject params, WebClient.ResultCallback callback, WebViewDelegate delegate) {
        getTitleRight().setText("");
        getHost().getTitleBar().setTitle("");
        getHost().getPageLayout().refresh();
    }
}
