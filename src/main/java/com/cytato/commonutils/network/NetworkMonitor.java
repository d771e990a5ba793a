/*
 * Registers a receiver for connectivity broadcasts between startMonitor and stopMonitor. On each
 * broadcast it reads the active network and reports it to the listener as 0, 1 or 2.
 */
package com.cytato.commonutils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener whenever the device's connection changes: 0 when there is none, 1 on Wi-Fi,
 * 2 on any other network.
 */
public class NetworkMonitor {

    /**
     * Told the new connection state.
     */
    public interface Listener {
        void onNetworkChanged(int state);
    }

    private final Listener listener;
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read fresh on each broadcast and is not compared with the last one, so
            // the listener can hear the same state twice in a row.
            listener.onNetworkChanged(state(context));
        }
    };

    public NetworkMonitor(Listener listener) {
        this.listener = listener;
    }

    public void startMonitor(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopMonitor(Context context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered
        // on this context; catching it makes a second stop, or a stop without a start, do nothing.
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // never started
        }
    }

    private static int state(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no connection, the same as no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
