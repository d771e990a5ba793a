package com.drasavia.uibase.toast;

import android.content.Context;

/**
 * The app's {@link PtmToaster}, under the name the picker uses for its error messages.
 */
public class ErrorToaster extends PtmToaster {
    public ErrorToaster(Context context) {
        super(context);
    }
}
