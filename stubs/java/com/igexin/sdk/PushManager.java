// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not available). The real SDK
// connects to its push server, gets a client id and hands events to the registered
// GTIntentService. Here the client id is made on the device and kept, and a test plays the
// server's part through sendTransmitMessage: every event is started on the registered service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentService;
    private boolean pushOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the push service; once an intent service is registered it receives the client id.
     */
    public void initialize(Context context, Class<?> serviceClass) {
        pushOn = true;
        context.startService(new Intent(context, serviceClass));
        deliverClientId(context);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentService = serviceClass;
        deliverClientId(context);
    }

    /**
     * The client id of this device: made once and kept.
     */
    public String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("igexin_standin", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    public boolean bindAlias(Context context, String alias) {
        return send(context, GTIntentService.EVENT_BIND_ALIAS, alias, null, "0");
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return send(context, GTIntentService.EVENT_UNBIND_ALIAS, alias, null, "0");
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /**
     * What the push server does for a transmitted (pass-through) message: hands its payload to
     * the registered intent service. False when push is off or no service is registered.
     */
    public boolean sendTransmitMessage(Context context, byte[] payload) {
        return pushOn && send(context, GTIntentService.EVENT_TRANSMIT, UUID.randomUUID().toString(), payload, null);
    }

    private void deliverClientId(Context context) {
        if (pushOn) {
            send(context, GTIntentService.EVENT_CLIENT_ID, getClientid(context), null, null);
        }
    }

    private boolean send(Context context, int event, String value, byte[] payload, String code) {
        if (intentService == null) {
            return false;
        }
        Intent intent = new Intent(context, intentService)
                .putExtra(GTIntentService.EXTRA_EVENT, event)
                .putExtra(GTIntentService.EXTRA_VALUE, value)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload)
                .putExtra(GTIntentService.EXTRA_CODE, code);
        return context.startService(intent) != null;
    }
}
