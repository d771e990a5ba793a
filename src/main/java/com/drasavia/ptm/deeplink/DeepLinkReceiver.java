/*
 * Intent handler that forwards app-scheme VIEW intents to the matching UriHandler, with the
 * receiving activity as context. A deep link that arrives while AccountPrefs reports no login, or
 * that has no matching handler, is dropped without any feedback.
 */
package com.drasavia.ptm.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.drasavia.android.ptm.base.IntentHandler;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.resources.api.UriHandler;

public class DeepLinkReceiver implements IntentHandler
{
    @Override
    public void handle(Activity activity, Intent intent)
    {
        if (UriRouter.isViewIntent(intent) && AccountPrefs.isLoggedIn(activity))
        {
            Uri uri = intent.getData();
            // isViewIntent already rejects a null URI; this check keeps the later calls from ever
            // seeing null.
            if (uri == null)
                return;
            UriHandler handler = UriRouter.findHandler(uri);
            if (handler != null)
            {
                handler.handle(uri, new ActivityUriContext(activity));
            }
        }
    }
}
