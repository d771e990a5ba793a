/*
 * Listens for network broadcasts and, only while the session holds join info, reports a
 * "net_change" event carrying the device's current network description.
 */
package com.cytato.livecore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytato.commonutils.device.DeviceUtils;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.report.ReportManager;

/**
 * Reports each change of the network while in a room.
 */
public class WifiStateReceiver extends BroadcastReceiver {
    /**
     * Kept for the life of the receiver and queried on every broadcast, so a join or leave that
     * happens after registration is seen.
     */
    private final RoomSessionInfo session;

    public WifiStateReceiver(RoomSessionInfo session) {
        this.session = session;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null join info means the session is not in a room, so the broadcast is dropped without
        // reporting.
        if (session.getJoinInfo() == null) {
            return;
        }
        // The description is read at the moment of the broadcast, so it reflects the network after
        // the change.
        ReportManager.getInstance().reportCommonEvent(context, "net_change",
                DeviceUtils.getNetworkDesc(context));
    }
}
