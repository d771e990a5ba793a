/*
 * Builds and reads app-internal jlb URIs whose where query parameter carries the address of the
 * page to open.
 */
package com.drasavia.android.ptm.webview;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URLEncoder;

public class JlbUrls {

    /**
     * The address is percent-encoded, for example "/a?b=1" becomes "view?where=%2Fa%3Fb%3D1", so
     * its own query does not mix with this one.
     */
    public static String buildUrl(String where) {
        return "jlb://zhike-teacher/view?where=" + URLEncoder.encode(where);
    }


    public static Uri parseUrl(String url) {

        Uri uri = Uri.parse(url);

        if (!TextUtils.isEmpty(uri.getHost()) || !TextUtils.isEmpty(uri.getScheme())) {
            return uri;
        }

        if (!url.startsWith("/")) {
            url = "/" + url;
        }

        return Uri.parse("jlb://zhike-teacher" + url);

    }

    public static boolean isJlbScheme(Uri uri) {
        if ("jlb".equals(uri.getScheme())) {
            return true;
        } else {
            return false;
        }
    }

    public static String getWhereParam(Uri uri) {
        if (isJlbScheme(uri)) {
            return uri.getQueryParameter("where");
        }
        return null;
    }

}
