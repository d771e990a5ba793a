/*
 * Base for dialog helpers tied to one Activity that hand out cancellation tokens and cancel them
 * together.
 */
package com.drasavia.android.ptm.base.update;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public abstract class DialogController {
    private Activity activity;

    private Set<bolts.CancellationTokenSource> tasks = new HashSet<>(8);

    public DialogController(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each call registers a fresh source, so cancelAll can reach every token issued.
     */
    protected bolts.CancellationToken createTask() {
        bolts.CancellationTokenSource tcs = new bolts.CancellationTokenSource();
        tasks.add(tcs);
        return tcs.getToken();
    }

    /**
     * Sources are not removed after cancelling, so later calls cancel them again.
     */
    public void cancelAll() {
        for (bolts.CancellationTokenSource tcs : tasks) {
            tcs.cancel();
        }
    }
}
