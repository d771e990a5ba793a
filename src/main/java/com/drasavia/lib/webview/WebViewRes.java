/*
 * Holds the web view screen's layout, view and string ids in nested groups, each copying the R
 * field of the same name from the R class imported from the app package.
 */
package com.drasavia.lib.webview;

import com.drasavia.zhixuezhen.app.teacher.R;

/**
 * The web page's resources, as the generated R holds them.
 */
public final class WebViewRes {

    public static final class WebViewLayouts {
        public static final int fragment_web_view = R.layout.fragment_web_view;
    }

    public static final class WebViewIds {
        public static final int web_view_container = R.id.web_view_container;
    }

    public static final class WebViewStrings {
        public static final int network_not_available = R.string.network_not_available;
        public static final int copy_text_ok = R.string.copy_text_ok;
    }
}
