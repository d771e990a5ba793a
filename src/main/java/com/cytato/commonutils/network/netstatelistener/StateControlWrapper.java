/*
 * Holds the last two connection states and updates them from connectivity broadcasts on the
 * application context. init reads the state before it registers, and later broadcasts change the
 * state only when it really differs. When it changes, the old state moves to stateFore and the
 * listener is told. uninit unregisters the receiver and drops the listener.
 */
package com.cytato.commonutils.network.netstatelistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Follows the device's connection from init to uninit: the current state, the state before it,
 * and a notice to the listener each time it changes.
 */
public class StateControlWrapper {
    private Context context;
    private StateChangedNotify notify;
    /**
     * Both states stay OFF until init reads the real one.
     */
    private PublicEnum.NetState state = PublicEnum.NetState.OFF;
    private PublicEnum.NetState stateFore = PublicEnum.NetState.OFF;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PublicEnum.NetState now = read(context);
            // A broadcast that repeats the current state changes nothing. This includes the one
            // that can arrive right after registering, which matches the state init has just read.
            if (now != state) {
                stateFore = state;
                state = now;
                if (notify != null) {
                    notify.onStateChanged(now);
                }
            }
        }
    };

    public void init(Context context, StateChangedNotify notify) {
        // The application context keeps the receiver from holding an Activity, and uninit
        // unregisters from this same context.
        this.context = context.getApplicationContext();
        this.notify = notify;
        state = read(this.context);
        stateFore = state;
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void uninit() {
        // Before init, or on a second call, context is null, so uninit does not call
        // unregisterReceiver.
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
        notify = null;
    }

    public PublicEnum.NetState getNetState() {
        return state;
    }

    /**
     * The state before the last change.
     */
    public PublicEnum.NetState getNetStateFore() {
        return stateFore;
    }

    /**
     * Any connected network that is not Wi-Fi, such as mobile or ethernet, maps to DATA.
     */
    private static PublicEnum.NetState read(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return PublicEnum.NetState.OFF;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? PublicEnum.NetState.WIFI : PublicEnum.NetState.DATA;
    }
}
