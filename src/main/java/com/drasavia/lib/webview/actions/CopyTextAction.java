/*
 * Copies the "copyValue" string from a web page request to the system clipboard and shows a
 * confirmation toast. A missing or empty value does nothing and shows no toast; the result
 * callback is never called.
 */
package com.drasavia.lib.webview.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.drasavia.lib.webview.WebAction;
import com.drasavia.lib.webview.WebClient;
import com.drasavia.lib.webview.WebViewDelegate;
import com.drasavia.lib.webview.WebViewRes;

import org.json.JSONObject;

public class CopyTextAction extends WebAction {
    @Override
    public void handle(String name, JSONObject data, WebClient.ResultCallback callback, WebViewDelegate delegate) {
        String copyValue = data.optString("copyValue", null);
        if (!TextUtils.isEmpty(copyValue)) {
            ClipboardManager cm = (ClipboardManager) delegate.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text also serves as the clip's label.
            ClipData clipData = ClipData.newPlainText(copyValue, copyValue);
            cm.setPrimaryClip(clipData);
            delegate.toast(WebViewRes.WebViewStrings.copy_text_ok);
        }
    }
}
