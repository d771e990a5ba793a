/*
 * Listener that inserts each bundle it accepts and passes the stored row, with the bundle's meta,
 * to a MessageCallback. Unlike ArrivedMessageHandler, it makes no duplicate check before
 * inserting.
 */
package com.drasavia.android.ptm.im.b.handler;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.session.MessageCallback;

public class DatabaseMessageListener implements MessageListener {

    private final Context context;
    private final MessageCallback messageWriter;

    public DatabaseMessageListener(Context context, MessageCallback messageWriter) {
        this.context = context;
        this.messageWriter = messageWriter;
    }


    @Override
    public void onMessage(SessionBundle sessionBundle) {

        MessageDataSource messageDao = DaoFactory.getInstance(context).getMessageDao();
        long id = messageDao.insertMessageWithExtra(sessionBundle.session, sessionBundle.meta, sessionBundle.contact);
        // Only a positive id is read back; zero or less sends no callback.
        if (id > 0) {
            ChatInfoDetail chatInfo = messageDao.getAttachmentById(id);
            if (chatInfo != null) {
                messageWriter.onMessage(chatInfo, sessionBundle.meta);
            }
        }

    }

    @Override
    public boolean accepts(int contentType) {
        // Every content type except 2001 is accepted, so bundles of type 2001 never get stored
        // through this listener.
        return contentType != 2001;
    }
}
