package com.drasavia.android.ptm.base;

import android.content.Context;

import com.drasavia.uibase.iosliketitlebar.TitleBarListener;

/**
 * {@link BackTitleBar} under the name the web and chat pages use.
 */
public class DefaultTitleBar extends BackTitleBar {

    public DefaultTitleBar(Context context, TitleBarListener listener) {
        super(context, listener);
    }
}
