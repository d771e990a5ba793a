package com.drasavia.android.ptm.base.router;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Builds in-app links and sends them to their handlers. The default methods are the other names
 * callers use for the same operations.
 */
public interface DeepLinkRouter {

    Uri buildUrl(String path, Map<String, String> parameters);

    boolean canHandle(String url);

    void handleUrl(String url, Context context);

    /**
     * True when the link was taken (an in-app link or a phone number).
     */
    boolean openUrl(Context context, String url);

    default Uri buildUri(String path, Map<String, String> parameters) {
        return buildUrl(path, parameters);
    }

    default boolean canRoute(String url) {
        return canHandle(url);
    }

    default void route(String url, Context context) {
        handleUrl(url, context);
    }

    default void open(String url, Context context) {
        handleUrl(url, context);
    }
}
