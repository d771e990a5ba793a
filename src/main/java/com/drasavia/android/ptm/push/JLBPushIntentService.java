/*
 * Receives push SDK callbacks; most are only logged. A transmitted message payload is parsed as
 * JSON, and only when both title and content are present does it post a notification. The
 * notification uses the URL form when both forwardUrl and fallbackUrl exist, and the session form
 * with key, user token, tags and chat type otherwise. Each posted notification gets a
 * VendorNotificationHandler as its listener.
 */
package com.drasavia.android.ptm.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.drasavia.android.ptm.base.push.SwitchablePushNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class JLBPushIntentService extends GTIntentService {


    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.i("GTIntentService", "onReceiveServicePid -> servicePid = " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.i("GTIntentService", "onReceiveClientId -> clientId = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        // Bytes are decoded with the platform default charset, which is UTF-8 on Android.
        String data = new String(payload);
        Log.i("GTIntentService", "onReceiveMessageData -> data = " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // The isNull check turns an explicit JSON null into Java null; optString alone would
            // return the text "null" for it.
            String title = jsonObject.isNull("title") ? null : jsonObject.optString("title", null);
            String content = jsonObject.isNull("content") ? null : jsonObject.optString("content", null);
            // optString with no fallback gives "" when the key is missing, so sessionKey is never
            // null.
            String sessionKey = jsonObject.optString("sessionKey");
            String targetUserToken = jsonObject.optString("tagetUserToken"); //taget -> target
            // A missing or null sessionTags becomes -1, the same default ViewPushContentAction
            // reads.
            long sessionTags = jsonObject.isNull("sessionTags") ? -1 : jsonObject.optLong("sessionTags");
            // A missing chatType gives 0, which ViewPushContentAction treats as neither chat kind.
            int chatType = jsonObject.optInt("chatType");

            String forwardUrl = jsonObject.isNull("forwardUrl") ? null : jsonObject.optString("forwardUrl", null);
            String fallbackUrl = jsonObject.isNull("fallbackUrl") ? null : jsonObject.optString("fallbackUrl", null);
            String sound = jsonObject.isNull("sound") ? null : jsonObject.optString("sound", null);

            SwitchablePushNotifier pushNotifier = SwitchablePushNotifier.getInstance(context);
            // A payload missing either field is parsed but shows nothing.
            if (null != title && null != content) {
                pushNotifier.setListener(new VendorNotificationHandler());
                if (null != forwardUrl && null != fallbackUrl) {
                    pushNotifier.notifyUrl(context, title, content, forwardUrl, fallbackUrl, sound);
                } else {
                    pushNotifier.notify(context, title, content, sessionKey, targetUserToken, sessionTags, chatType);
                }
            }

        } catch (JSONException e) {
            // Malformed JSON is only printed, so that message posts no notification.
            e.printStackTrace();
        }

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.i("GTIntentService", "onReceiveOnlineState ->online = " + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.i("GTIntentService", "onReceiveCommandResult");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }
}
