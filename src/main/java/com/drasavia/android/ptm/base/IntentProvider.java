package com.drasavia.android.ptm.base;

import android.content.Context;
import android.content.Intent;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.preview.PreviewItem;

/**
 * Obtained through AppDelegateStub.getIntentProvider. Each method builds an Intent for the given
 * Context.
 */
public interface IntentProvider {

    Intent getHomeIntent(Context context);
    Intent getSessionIntent(Context context, SessionDescription sd);
    Intent getPreviewIntent(Context context, PreviewItem item);
    Intent getSettingsIntent(Context context);
    Intent getProfileIntent(Context context);

    Intent getCourseIntent(Context context);

    Intent getHelpIntent(Context context);

    default Intent createIntent(Context context) {
        return getHomeIntent(context);
    }

    default Intent createSearchIntent(Context context) {
        return getSettingsIntent(context);
    }

    default Intent createSearchChatIntent(Context context, SessionDescription sd) {
        return getSessionIntent(context, sd);
    }

    default Intent createUploadTasksIntent(Context context) {
        return getCourseIntent(context);
    }

    default Intent createLearnReportIntent(Context context) {
        return getProfileIntent(context);
    }

    default Intent createSendIntent(Context context, PreviewItem item) {
        return getPreviewIntent(context, item);
    }
}
