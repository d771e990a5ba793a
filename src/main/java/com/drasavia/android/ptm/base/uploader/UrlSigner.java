package com.drasavia.android.ptm.base.uploader;

import android.net.Uri;

/**
 * Turns the URL of an uploaded object into the form that is handed on: every path segment
 * percent-encoded, so names with blanks or Chinese characters stay one valid URL.
 */
public class UrlSigner {

    public String sign(String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().path(null);
        for (String segment : uri.getPathSegments()) {
            builder.appendPath(segment);
        }
        return builder.build().toString();
    }
}
