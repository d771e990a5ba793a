/*
 * UriContext backed by one activity: deep-link handlers get that activity as their Context, and
 * start passes a ShellActivity config straight to ShellActivity.start. WebViewHandler casts this
 * context to Activity.
 */
package com.drasavia.ptm.deeplink;

import android.app.Activity;
import android.content.Context;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.ptm.resources.api.UriContext;

public class ActivityUriContext implements UriContext
{
    private Activity activity;

    public ActivityUriContext(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public Context getContext()
    {
        return activity;
    }

    @Override
    public void start(ShellActivity.Config config)
    {
        ShellActivity.start(config);
    }
}
