/*
 * Extends the base push service with account work. A new client ID is saved in preferences and
 * sent to the server through an AsyncCaller, and failures are recorded rather than thrown. A
 * private intent action lets logout unbind the user's alias without going through the SDK's own
 * intent handling. Bind and unbind command results are mapped from their code to a string resource
 * and logged.
 */
package com.drasavia.android.ptm.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AsyncCaller;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.zhixuezhen.app.teacher.R;

import java.util.concurrent.Callable;

public class JLBPushIntentServiceV2 extends JLBPushIntentService {


    /**
     * Preference key holding the latest client ID; each new ID overwrites the old one.
     */
    private static final String KEY_PUSH_CLIENT_ID = "key_push_client_id";

    /**
     * Recognised only by the onHandleIntent override below.
     */
    private static final String ACTION_UNBIND_ALIAS = "com.drasavia.android.ptm.push.action.UNBIND_ALIAS";

    private static final String EXTRA_UID = "extra_uid";

    /**
     * Unbinds this device from the logged-in user's alias later, on the service's worker thread.
     * The uid is read now, as logout clears the account before the service runs.
     */
    public static void startUnbindAliasService(Context context) {
        context.startService(new Intent(context, JLBPushIntentServiceV2.class).setAction(ACTION_UNBIND_ALIAS)
                .putExtra(EXTRA_UID, AccountPrefs.getUid(context)));
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        super.onReceiveClientId(context, clientid);
        // Stored before the upload starts, so the ID is kept even if sending it fails.
        PreferenceHelper.getInstance(context).putString(KEY_PUSH_CLIENT_ID, clientid);
        uploadClientId(context, clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        super.onReceiveOnlineState(context, online);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with the unbind action are consumed here and never reach the base class; all
        // others pass through unchanged.
        if (intent != null && ACTION_UNBIND_ALIAS.equals(intent.getAction())) {
            // A missing uid extra reads as 0, and the alias is the uid's decimal text, so 42
            // unbinds alias "42".
            PushManager.getInstance().unBindAlias(this, String.valueOf(intent.getLongExtra(EXTRA_UID, 0)), true);
            return;
        }
        super.onHandleIntent(intent);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + gtCmdMessage);

        int action = gtCmdMessage.getAction();

        // Each branch casts the message to the type it handles, bind-alias for 10010 and
        // unbind-alias for 10011; any other action is only logged above.
        if (action == 10010) {
            this.logBindAliasResult((BindAliasCmdMessage) gtCmdMessage);
        } else if (action == 10011) {
            this.logUnbindAliasResult((UnBindAliasCmdMessage) gtCmdMessage);
        }
    }


    private void logBindAliasResult(BindAliasCmdMessage message) {
        String sn = message.getSn();
        String code = message.getCode();
        // The code string must parse as an integer, since Integer.valueOf throws
        // NumberFormatException otherwise. Each listed code picks its own string, and any unlisted
        // code keeps this unknown-exception text; for example "30002" selects the param-error
        // string.
        int text = R.string.bind_alias_unknown_exception;
        switch (Integer.valueOf(code).intValue()) {
            case 0:
                text = R.string.bind_alias_success;
                break;
            case 30001:
                text = R.string.bind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.bind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.bind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.bind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.bind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.bind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.bind_alias_error_sn_invalid;
        }

        // The result is only logged; nothing retries or reports a failed bind.
        Log.d("GTIntentService", "bindAlias result sn = " + sn + ", code = " + code + ", text = " + this.getResources().getString(text));
    }

    private void logUnbindAliasResult(UnBindAliasCmdMessage message) {
        String sn = message.getSn();
        String code = message.getCode();
        // Same mapping as the bind result, using the unbind strings and the same unknown-exception
        // default.
        int text = R.string.unbind_alias_unknown_exception;
        switch (Integer.valueOf(code).intValue()) {
            case 0:
                text = R.string.unbind_alias_success;
                break;
            case 30001:
                text = R.string.unbind_alias_error_frequency;
                break;
            case 30002:
                text = R.string.unbind_alias_error_param_error;
                break;
            case 30003:
                text = R.string.unbind_alias_error_request_filter;
                break;
            case 30005:
                text = R.string.unbind_alias_error_cid_lost;
                break;
            case 30006:
                text = R.string.unbind_alias_error_connect_lost;
                break;
            case 30007:
                text = R.string.unbind_alias_error_alias_invalid;
                break;
            case 30008:
                text = R.string.unbind_alias_error_sn_invalid;
        }

        Log.d("GTIntentService", "unbindAlias result sn = " + sn + ", code = " + code + ", text = " + this.getResources().getString(text));
    }

    /**
     * Sends the client ID with ApiClient.submitFeedback through an AsyncCaller. Any exception is
     * passed to the account info's record method instead of being thrown, so a failed upload is
     * not retried here.
     */
    private void uploadClientId(final Context context, final String clientId) {
        new AsyncCaller().execute(new Callable() {
            @Override
            public Object call() throws Exception {
                return submit();
            }

            public Void submit() {
                try {
                    ApiClient.create(context).submitFeedback(clientId);
                } catch (Exception e) {
                    AppDelegateProxy.from(context).getAccountInfo().record(e);
                }
                return null;
            }
        });
    }
}
