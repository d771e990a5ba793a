// Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService (not available): the service
// the SDK hands its events to. Each event arrives as an intent built by PushManager (the stand-in's
// own format) and is passed to the matching callback.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

public abstract class GTIntentService extends IntentService {

    static final String EXTRA_EVENT = "gt_event";
    static final String EXTRA_VALUE = "gt_value";
    static final String EXTRA_PAYLOAD = "gt_payload";
    static final String EXTRA_CODE = "gt_code";

    static final int EVENT_CLIENT_ID = 1;
    static final int EVENT_TRANSMIT = 2;
    static final int EVENT_BIND_ALIAS = 3;
    static final int EVENT_UNBIND_ALIAS = 4;
    static final int EVENT_ONLINE = 5;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext() != null ? getApplicationContext() : this;
        String value = intent.getStringExtra(EXTRA_VALUE);
        String code = intent.getStringExtra(EXTRA_CODE);
        // Only five events are dispatched here, so this stub never calls onReceiveServicePid,
        // onNotificationMessageArrived or onNotificationMessageClicked, whereas the Getui SDK
        // calls them when its service starts and when its own notifications arrive or are tapped.
        switch (intent.getIntExtra(EXTRA_EVENT, 0)) {
            case EVENT_CLIENT_ID:
                onReceiveClientId(context, value);
                break;
            case EVENT_TRANSMIT:
                onReceiveMessageData(context, new GTTransmitMessage(value, intent.getByteArrayExtra(EXTRA_PAYLOAD)));
                break;
            case EVENT_BIND_ALIAS:
                onReceiveCommandResult(context, new BindAliasCmdMessage(value, code));
                break;
            case EVENT_UNBIND_ALIAS:
                onReceiveCommandResult(context, new UnBindAliasCmdMessage(value, code));
                break;
            case EVENT_ONLINE:
                onReceiveOnlineState(context, Boolean.parseBoolean(value));
                break;
            default:
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
