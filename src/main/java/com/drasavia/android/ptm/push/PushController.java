/*
 * Holds one shared controller that starts the igexin SDK with this package's service classes. It
 * can later undo that by unbinding the alias and clearing notifications. initialize must run
 * first, because cancelPush relies on the stored context and does nothing while it is null.
 */
package com.drasavia.android.ptm.push;

import android.app.NotificationManager;
import android.content.Context;

import com.igexin.sdk.PushManager;

public class PushController {
    /**
     * The instance is a subtype whose simple name clashes with the imported SDK PushManager, hence
     * the fully qualified name.
     */
    private static PushController instance = new com.drasavia.android.ptm.push.PushManager();

    private Context context;

    public static PushController getInstance() {
        return instance;
    }


    public void initialize(Context context) {
        this.context = context;
        // PushThrottle calls this again at most once a minute, and each call initializes
        // with the same classes.
        PushManager.getInstance().initialize(context, JLBPushService.class);
        PushManager.getInstance().registerPushIntentService(context, JLBPushIntentServiceV2.class);
    }


    public void cancelPush() {
        Context context = this.context;
        if (context == null) {
            return;
        }
        JLBPushIntentServiceV2.startUnbindAliasService(context);

        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has shown, not only push ones.
        manager.cancelAll();
    }
}
