/*
 * Restores chat connectivity when the device regains a network. On API 24 and up, register asks
 * ConnectivityManager for a network, and its onAvailable callback runs onNetworkAvailable on a new
 * receiver. onReceive handles broadcast delivery and acts only when NetworkUtils reports a
 * connection. Both paths end in onNetworkAvailable, which reconnects ImClient and then resumes
 * ChatManager.
 */
package com.drasavia.android.ptm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import com.drasavia.android.ptm.im.ImClient;
import com.drasavia.android.ptm.im.dispatch.ChatManager;

import org.dxw.android.net.NetworkUtils;

/**
 * Broadcast receiver for handling network changes.
 */
public class NetworkReceiver extends BroadcastReceiver {


    public static void register(final Context context) {
        try {
            // Below API 24 this method registers nothing, so only broadcasts that reach onReceive
            // trigger a reconnect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    // The anonymous callback captures context, so the context stays referenced for
                    // as long as the request is registered.
                    connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            new NetworkReceiver().onNetworkAvailable(context);
                            Log.i("NetworkReceiver", "Network is available ");
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure during registration is printed and then swallowed, which leaves the app
            // without the callback.
            e.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isAvailable = NetworkUtils.isNetworkAvailable(context);
        if (isAvailable) {
            Log.i("NetworkReceiver", "Network is available ? " + isAvailable);
            onNetworkAvailable(context);
        }
    }

    /**
     * Called when the network is available.
     *
     * @param context - the context
     */
    public void onNetworkAvailable(Context context) {
        ImClient.getInstance(context).reconnect();
        ChatManager.getInstance(context).resume();
    }
}
