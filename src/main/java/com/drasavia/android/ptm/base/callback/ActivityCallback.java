package com.drasavia.android.ptm.base.callback;

import android.app.Activity;

/**
 * Work the app does for a peer on behalf of the current activity.
 */
public interface ActivityCallback {
    void handle(Activity activity, String peerId);
}
