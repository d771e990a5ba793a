package com.drasavia.android.ptm.base.widget;

import android.content.Context;
import android.view.View;

/**
 * {@link EmptyViews} under the name some lists use.
 */
public class EmptyViewFactory extends EmptyViews {

    public static View create(Context context, int imageRes, int titleRes) {
        return createEmptyViewWithImageAndTitle(context, imageRes, titleRes);
    }
}
