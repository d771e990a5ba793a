/*
 * Routes system notifications to the handlers that accept their notifyType. One packet can reach
 * several handlers in list order, and each gets the same wrapped packet and JSON data.
 */
package com.drasavia.android.ptm.im.session.handler;

import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.session.SessionPacket;
import com.drasavia.android.ptm.im.session.notify.NotifyHandler;

import org.json.JSONObject;

import java.util.List;

/**
 * Handles sys_notify: its data {"notifyType", ...} goes to each handler that accepts the type.
 */
public class SystemNotifyDispatcher implements PacketHandler {

    private final List<NotifyHandler> handlers;

    public SystemNotifyDispatcher(List<NotifyHandler> handlers) {
        this.handlers = handlers;
    }

    @Override
    public void onPacket(Packet packet, Connection connection) {
        // Failed packets and payloads that are not JSON objects are ignored, so handlers only ever
        // see object data.
        if (!packet.isSuccess() || !(packet.getPayload() instanceof JSONObject)) {
            return;
        }
        JSONObject content = (JSONObject) packet.getPayload();
        // A missing or non-numeric notifyType reads as 0, so it reaches handlers that accept 0.
        int type = content.optInt("notifyType");
        SessionPacket notify = new SessionPacket(packet);
        for (NotifyHandler handler : handlers) {
            if (handler.accepts(type)) {
                handler.handle(notify, content);
            }
        }
    }
}
