/*
 * Callback handed each notification just before it is posted.
 */
package com.drasavia.android.ptm.base.push;

import android.app.Notification;
import android.content.Context;

public interface NotificationListener {

    void onNotificationPosted(Context context, Notification notification);
}
