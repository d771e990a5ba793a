package com.drasavia.uibase.toast;

import android.content.Context;

/**
 * The app's {@link PtmToaster} with a failure shortcut.
 */
public class ToastMaker extends PtmToaster {
    public ToastMaker(Context context) {
        super(context);
    }

    public void showFailure(int stringResId) {
        errorToast(stringResId);
    }
}
