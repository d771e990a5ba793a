/*
 * Deep-link handler for any path starting with "/rn/templatedNotice"; the full URI, query
 * included, is handed to the intent router's openTemplatedNotice.
 */
package com.drasavia.ptm.deeplink;

import android.content.Context;
import android.net.Uri;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.ptm.resources.api.UriContext;
import com.drasavia.ptm.resources.api.UriHandler;

public class TemplatedNoticeHandler implements UriHandler
{
    @Override
    public boolean matches(String path)
    {
        // This is a prefix match, so "/rn/templatedNoticeList" also matches; UriRouter checks this
        // handler second, after WebViewHandler.
        return path.startsWith("/rn/templatedNotice");
    }

    @Override
    public void handle(Uri uri, UriContext uriContext)
    {
        Context context = uriContext.getContext();
        AppDelegateProxy.from(context).getIntentRouter().openTemplatedNotice(context, uri);
    }
}
