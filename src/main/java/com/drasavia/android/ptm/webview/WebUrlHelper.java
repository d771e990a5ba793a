/*
 * Builds and reads jlb scheme URLs that carry an internal page address in the where query
 * parameter.
 */
package com.drasavia.android.ptm.webview;

import android.net.Uri;

import java.net.URLEncoder;

public class WebUrlHelper {

    /**
     * 通过页面地址 构建intent scheme URL
     *
     * @param pageUrl 内部的WEB页面地址
     */
    public static String buildUrl(String pageUrl) {
        return "jlb://zhike-teacher/view?where=" + URLEncoder.encode(pageUrl);
    }


    public static boolean isJlbScheme(Uri uri) {
        return "jlb".equals(uri.getScheme());
    }

    /**
     * Returns null for any other scheme, and also when the where parameter is absent.
     * getQueryParameter returns the decoded value.
     */
    public static String getWhereParam(Uri uri) {
        if (isJlbScheme(uri)) {
            return uri.getQueryParameter("where");
        } else {
            return null;
        }
    }

}
