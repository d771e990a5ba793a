/*
 * Supplies the Intents that open the app's main screens, each built from the caller's Context and,
 * for search history or forwarding, the session or preview item concerned. The Application exposes
 * it through AppDelegateStub.getIntentProvider.
 */
package com.drasavia.android.ptm.base;

import android.content.Context;
import android.content.Intent;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.preview.PreviewItem;

public interface IntentProvider {

    Intent getHomeIntent(Context context);
    Intent getSearchHistoryIntent(Context context, SessionDescription sd);
    Intent getForwardIntent(Context context, PreviewItem item);
    Intent getGlobalSearchIntent(Context context);
    Intent getStudyResultIntent(Context context);

    Intent getUploadTasksIntent(Context context);

    Intent getAppSettingsIntent(Context context);
}
