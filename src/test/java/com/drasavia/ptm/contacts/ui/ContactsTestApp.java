/*
 * Answers the application's hooks so a test can see where the contacts screens send the user.
 * Every IntentProvider and IntentRouter method is answered by a dynamic proxy that logs the call,
 * and the chat, session and logout hooks log directly. Scanned QR results are the exception and go
 * to the real QrHandlerFactory. Tests read the log through calls or lastCall.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.content.Intent;

import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.android.ptm.base.TestDelegateApp;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.qrcode.QrCodeHandler;
import com.drasavia.android.ptm.qrhandler.QrHandlerFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The base screens' test application as the contacts screens use it: scanned codes go to
 * QrHandlerFactory as the app sends them; the calls that leave the contacts screens (open a chat,
 * a screen of another module, a service) are kept as "name arg arg..." for the test to read.
 */
public class ContactsTestApp extends TestDelegateApp {

    /**
     * Lines in call order; nothing here clears them, so the list spans everything done with this
     * application instance.
     */
    public final List<String> calls = new ArrayList<>();

    private void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            // A session is logged by its peerId, so a line reads "joinSession <key>" and a test
            // can cut the key out of it.
            line.append(' ').append(arg instanceof SessionDescription ? ((SessionDescription) arg).peerId : arg);
        }
        calls.add(line.toString());
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        // Each getter call makes a new proxy. Context arguments are dropped from the line, and
        // methods that return an Intent get one with action "test.<method name>"; all others
        // return null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            List<Object> kept = new ArrayList<>();
            // args is null for a method with no parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                if (!(arg instanceof Context)) {
                    kept.add(arg);
                }
            }
            record(method.getName(), kept.toArray());
            return method.getReturnType() == Intent.class ? new Intent("test." + method.getName()) : null;
        });
    }

    @Override
    public IntentProvider getIntentProvider() {
        return recorder(IntentProvider.class);
    }

    @Override
    public IntentRouter getIntentRouter() {
        return recorder(IntentRouter.class);
    }

    @Override
    public void handleQrResult(Context context, QrResult result) {
        // The factory may give no handler, and then the result is ignored.
        QrCodeHandler handler = QrHandlerFactory.create(result);
        if (handler != null) {
            handler.handle(context, result);
        }
    }

    @Override
    public void openSingleChat(Context context, String userToken) {
        record("openSingleChat", userToken);
    }

    @Override
    public void joinSession(Context context, SessionDescription sd) {
        record("joinSession", sd);
    }

    @Override
    public void joinSessionAtMessage(Context context, SessionDescription sd, long anchorMessageId) {
        // The anchor message id is not logged, so a test sees this the same as a plain
        // joinSession.
        record("joinSession", sd);
    }

    @Override
    public void logout(Context context) {
        record("logout");
    }

    public String lastCall() {
        // Null when nothing has been logged yet.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }
}
