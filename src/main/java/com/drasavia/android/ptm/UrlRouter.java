/*
 * Routes app links for the DeepLinkRouter interface by looking up a UriHandler through UriRouter
 * and invoking it with an ActivityUriContext. buildUrl keeps only the scheme, authority and path
 * of the parsed base and appends the map's entries as query parameters. canHandle and handleUrl
 * parse through JlbUrls. openUrl uses Uri.parse directly and also sends tel: links to an external
 * viewer.
 */
package com.drasavia.android.ptm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.webview.JlbUrls;
import com.drasavia.ptm.deeplink.ActivityUriContext;
import com.drasavia.ptm.deeplink.UriRouter;
import com.drasavia.ptm.resources.api.UriHandler;

import java.net.URLEncoder;
import java.util.Map;

public class UrlRouter implements DeepLinkRouter {

    @Override
    public Uri buildUrl(String path, Map<String, String> parameters) {
        // Any query or fragment already present in path is dropped by toBaseBuilder, so a base
        // ending in ?a=1 comes out without it and only the map's keys follow.
        Uri.Builder builder = toBaseBuilder(JlbUrls.parseUrl(path));
        for (String key : parameters.keySet()) {
            // Values should be non-null; the builder percent-encodes them itself.
            builder.appendQueryParameter(key, parameters.get(key));
        }
        return builder.build();
    }

    @Override
    public boolean canHandle(String url) {
        Uri uri = JlbUrls.parseUrl(url);
        return UriRouter.findHandler(uri) != null;
    }

    @Override
    public void handleUrl(String url, Context context) {
        Uri uri = JlbUrls.parseUrl(url);
        UriHandler handler = UriRouter.findHandler(uri);
        // A URL with no matching handler is ignored silently; callers that need to know whether it
        // matched should ask canHandle first.
        if (handler != null) {
            // The context must be an Activity, because the cast throws ClassCastException for any
            // other Context.
            handler.handle(uri, new ActivityUriContext((Activity) context));
        }
    }

    @Override
    public boolean openUrl(Context context, String url) {
        Uri source = Uri.parse(url);
        // Any app-scheme link returns true, even when no handler matches it.
        if (UriRouter.isAppSchemeUri(source)) {
            UriHandler handler = UriRouter.findHandler(source);
            if (handler != null) {
                handler.handle(source, new ActivityUriContext((Activity) context));
            }
            return true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, source);
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    private Uri.Builder toBaseBuilder(Uri uri) {
        return new Uri.Builder()
                .scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath());
    }
}
