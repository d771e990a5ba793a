/*
 * Parses a successful packet once and offers the resulting bundle to each registered listener
 * whose accepts check passes for the bundle's content type. Unsuccessful packets and parse
 * failures end the call before any listener runs.
 */
package com.drasavia.android.ptm.im.b.handler;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.b.parse.MessageParser;

import java.util.List;

public class ListenerDispatchHandler implements PacketHandler {

    private final Context context;
    private final List<MessageListener> listeners;

    public ListenerDispatchHandler(Context context, List<MessageListener> listeners) {
        this.context = context;
        this.listeners = listeners;
    }

    @Override
    public void onPacket(Packet packet, Connection connection) {
        if (!packet.isSuccess()) {
            return;
        }
        MessageParser parser = new MessageParser(context);

        final SessionBundle bundle;
        try {
            bundle = parser.parseMessage(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Read once into a final local so the inner Consumer can use it; every listener is tested
        // against the same value.
        final int contentType = bundle.session.getContentType();

        CollectionUtils.forEachQuietly(listeners, new Consumer<MessageListener>() {
            @Override
            public void accept(MessageListener messageListener) {
                if (messageListener.accepts(contentType)) {
                    // All accepting listeners get the same bundle object, so a change one makes is
                    // visible to those after it.
                    messageListener.onMessage(bundle);
                }
            }
        });
    }


}
