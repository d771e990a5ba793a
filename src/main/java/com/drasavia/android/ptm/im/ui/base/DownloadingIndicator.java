/*
 * Subclass of DownloadingIndicatorComponent in this package that adds no behaviour. Each of its
 * three constructors passes its arguments straight to the matching superclass constructor.
 */
package com.drasavia.android.ptm.im.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import com.drasavia.android.ptm.base.widget.DownloadingIndicatorComponent;

public class DownloadingIndicator extends DownloadingIndicatorComponent {
    public DownloadingIndicator(Context context) {
        super(context);
    }

    public DownloadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadingIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
