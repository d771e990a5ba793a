package com.drasavia.ptm.resources.api;

import android.net.Uri;

/**
 * Handles the deep-link Uris whose path it matches.
 */
public interface UriHandler {
    boolean matches(String path);

    void handle(Uri uri, UriContext uriContext);
}
