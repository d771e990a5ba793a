/*
 * Runs after the push notifier posts a notification. It counts unread sessions for the current IM
 * token and, only on a fixed set of manufacturers, hands that count and the notification to
 * LocalDataCleaner.setBadge.
 */
package com.drasavia.android.ptm.push;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import com.drasavia.android.ptm.base.push.NotificationListener;
import com.drasavia.android.ptm.base.LocalDataCleaner;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.ptm.account.service.AccountPrefs;

public class VendorNotificationHandler implements NotificationListener {

    @Override
    public void onNotificationPosted(Context context, Notification notification) {
        // The unread count is queried on every posted notification, even on devices where it is
        // not used.
        int unread = DaoFactory
                .getInstance(context)
                .getSessionDao()
                .getUnreadCount(AccountPrefs.getImToken(context));
        if (needsVendorPatch()) {
            LocalDataCleaner.setBadge(context, unread, notification);
        }
    }

    // Only these manufacturers get the unread count applied to the notification
    private boolean needsVendorPatch() {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // contains matches substrings, so any lower-cased manufacturer string that includes one of
        // these fragments qualifies.
        return manufacturer.contains("xiaomi") || manufacturer.contains("samsung") || manufacturer.contains("lg");
    }

}
