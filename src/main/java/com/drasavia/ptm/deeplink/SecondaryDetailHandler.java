/*
 * Deep-link handler for the path "/rn/homework/SecondaryDetail" only; it passes the unchanged URI
 * to the intent router's openUri, using the context from the UriContext.
 */
package com.drasavia.ptm.deeplink;

import android.content.Context;
import android.net.Uri;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.ptm.resources.api.UriContext;
import com.drasavia.ptm.resources.api.UriHandler;

import java.util.Collections;

public class SecondaryDetailHandler implements UriHandler
{
    @Override
    public boolean matches(String path)
    {
        // The single-element list makes this an exact match, so a trailing slash or an extra path
        // segment does not match.
        return Collections.singletonList("/rn/homework/SecondaryDetail").contains(path);
    }

    @Override
    public void handle(Uri uri, UriContext uriContext)
    {
        Context context = uriContext.getContext();
        AppDelegateProxy.from(context).getIntentRouter().openUri(context, uri);
    }
}
