package com.drasavia.android.ptm.base;

import android.app.Activity;
import android.content.Intent;

/**
 * Acts on an intent delivered to an activity.
 */
public interface IntentHandler {
    void handle(Activity activity, Intent intent);
}
