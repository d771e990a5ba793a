/*
 * Contract the app's Application class must implement so shared base code can reach app-level
 * services and start app-level actions. These cover routers, the top activity, chat and session
 * entry points, logout and JS events. AppDelegateProxy casts the Application to this type and
 * forwards calls to it.
 */
package com.drasavia.android.ptm.base;

import android.app.Activity;
import android.content.Context;

import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.push.PushNavigator;

import org.dxw.exception.ExceptionHandler;

public interface AppDelegateStub {

    IntentProvider getIntentProvider();
    AccountInfo getAccountInfo();
    ExceptionHandler getExceptionHandler();
    IntentRouter getIntentRouter();
    PushNavigator getPushNavigator();
    Activity getTopActivity();
    void handleQrResult(Context context, QrResult result);
    void openSingleChat(Context context, String userToken);
    void joinSession(Context context, SessionDescription sd);
    /**
     * Takes the same inputs as joinSession, plus the id of a message to anchor on.
     */
    void joinSessionAtMessage(Context context, SessionDescription sd, long anchorMessageId);
    void logout(Context context);
    void sendJsEvent(String eventName, Object data);

    StrangerInviter getStrangerInviter();

    DeepLinkRouter getDeepLinkRouter();
}
