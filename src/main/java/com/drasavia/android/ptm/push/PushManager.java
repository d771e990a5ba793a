package com.drasavia.android.ptm.push;

import android.content.Context;

/**
 * The push client under the names the app start, logout and session expiry use: the one instance
 * PushController hands out. init starts push; unbind and reset stop it for the user who leaves.
 */
public class PushManager extends PushController {

    public static PushManager getInstance() {
        return (PushManager) PushController.getInstance();
    }

    public void init(Context context) {
        initialize(context);
    }

    public void unbind() {
        cancelPush();
    }

    public void reset() {
        cancelPush();
    }
}
