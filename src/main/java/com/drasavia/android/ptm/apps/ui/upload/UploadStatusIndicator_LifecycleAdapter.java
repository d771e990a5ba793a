/*
 * Lifecycle adapter that routes an owner's lifecycle events to an UploadStatusIndicator: ON_RESUME
 * calls its onResume, ON_DESTROY calls its onDestroy, and every other event is ignored.
 */
package com.drasavia.android.ptm.apps.ui.upload;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class UploadStatusIndicator_LifecycleAdapter implements GeneratedAdapter {

    final UploadStatusIndicator indicator;

    UploadStatusIndicator_LifecycleAdapter(UploadStatusIndicator uploadStatusIndicator) {
        indicator = uploadStatusIndicator;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean isMethodCalled, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // Returns at once when the caller reports the methods already ran for this event, so the
        // indicator is not called twice.
        if (isMethodCalled) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            // With a logger present, the call runs only if approveCall allows this method name;
            // without one it always runs.
            if (!hasLogger || logger.approveCall("onResume", 1))
                this.indicator.onResume();
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1))
                this.indicator.onDestroy();
            return;
        }
    }
}
