package com.drasavia.android.ptm.base.update;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public abstract class DialogController {
    private Activity activity;

    private Set<b.e> tasks = new HashSet<>(8);

    public DialogController(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    protected b.c_2 createTask() {
        b.e tcs = new b.e();
        tasks.add(tcs);
        return tcs.b();
    }

    public void cancelAll() {
        for (b.e tcs : tasks) {
            tcs.c();
        }
    }
}
