package com.drasavia.uibase.toast;

import android.content.Context;

/**
 * The app's {@link PtmToaster}, under the name the picker uses for plain messages.
 */
public class MessageToaster extends PtmToaster {
    public MessageToaster(Context context) {
        super(context);
    }
}
