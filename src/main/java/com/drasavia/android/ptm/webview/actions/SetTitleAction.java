/*
 * Sets the title bar title and the right-hand title text from the JSON params, then refreshes the
 * host's page layout.
 */
package com.drasavia.android.ptm.webview.actions;

import com.drasavia.lib.webview.WebClient;
import com.drasavia.lib.webview.WebViewDelegate;

import org.json.JSONObject;

public class SetTitleAction extends BaseAction {

    @Override
    public void handle(String action, JSONObject params, WebClient.ResultCallback callback, WebViewDelegate delegate) {
        // A missing key gives "", so {"title":"A"} sets title A and also clears the right text; a
        // number such as 5 becomes "5".
        String title = params.optString("title", "");
        String titleRight = params.optString("titleRight", "");
        getTitleRight().setText(titleRight);
        getHost().getTitleBar().setTitle(title);
        getHost().getPageLayout().refresh();
    }
}
