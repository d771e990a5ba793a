/*
 * Stores a newly arrived message once and announces it. A successful packet is parsed into a
 * SessionBundle, and a parse failure or unsuccessful packet ends the call with nothing stored. The
 * bundle is inserted only when getLatestId finds nothing for its content value. The stored row is
 * then read back by its new id and handed, with the bundle's meta, to the shared
 * MessageListenerSet.
 */
package com.drasavia.android.ptm.im.b.handler;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.session.MessageListenerSet;
import com.drasavia.android.ptm.im.b.parse.MessageParser;

public class ArrivedMessageHandler implements PacketHandler {

    private final Context context;
    private final MessageListenerSet messageStore;

    public ArrivedMessageHandler(Context context, MessageListenerSet messageStore) {
        this.context = context;
        this.messageStore = messageStore;
    }

    @Override
    public void onPacket(Packet packet, Connection connection) {
        if (!packet.isSuccess()) {
            return;
        }

        MessageParser parser = new MessageParser(context);

        SessionBundle bundle;
        try {
            bundle = parser.parseMessage(packet);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        MessageDataSource messageDao = DaoFactory.getInstance(context).getMessageDao();
        // The parser fills content from appMsgId, so a repeat delivery of the same message is
        // dropped here without any callback.
        if (messageDao.getLatestId(bundle.session.getContent()) == null) {
            bundle.session.setId(messageDao.insertMessageWithExtra(bundle.session, bundle.meta, bundle.contact));
            // An id of zero or less means no row was stored.
            if (bundle.session.getId() > 0) {
                ChatInfoDetail chatInfo = messageDao.getAttachmentById(bundle.session.getId());
                if (chatInfo != null) {
                    messageStore.onMessage(chatInfo, bundle.meta);
                }
            }
        }
    }
}
