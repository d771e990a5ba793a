// Stand-in for the Getui push SDK's com.igexin.sdk.PushService (not available): the service the
// SDK keeps its connection in. Here no push server is reached, so it only has to exist.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
