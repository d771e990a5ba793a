/*
 * Deep-link handler for paths starting with "/view"; it opens WebActivity with the "where" query
 * parameter.
 */
package com.drasavia.ptm.deeplink;

import android.app.Activity;
import android.net.Uri;

import com.drasavia.android.ptm.webview.WebActivity;
import com.drasavia.ptm.resources.api.UriContext;
import com.drasavia.ptm.resources.api.UriHandler;

/**
 * 打开WebView的Uri进行路由
 */
public class WebViewHandler implements UriHandler
{
    @Override
    public boolean matches(String path)
    {
        return path.startsWith("/view");
    }

    @Override
    public void handle(Uri uri, UriContext uriContext)
    {
        // getQueryParameter returns null when "where" is absent, and that null is passed to
        // WebActivity unchanged.
        String where = uri.getQueryParameter("where");
        // The cast requires the UriContext's context to be an Activity, as ActivityUriContext
        // provides; any other Context type throws ClassCastException.
        WebActivity.start((Activity) uriContext.getContext(), where);
    }
}
