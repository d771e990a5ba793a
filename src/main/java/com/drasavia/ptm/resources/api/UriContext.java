package com.drasavia.ptm.resources.api;

import android.content.Context;

import com.drasavia.android.ptm.base.ShellActivity;

/**
 * Where a routed Uri is opened: the context to start screens from.
 */
public interface UriContext {
    Context getContext();

    /**
     * Opens the fragment screen described by the config.
     */
    void start(ShellActivity.Config config);
}
