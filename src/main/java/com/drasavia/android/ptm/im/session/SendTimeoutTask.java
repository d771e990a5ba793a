/*
 * Marks a queued message as failed once its send window passes. ImEngine posts it five minutes
 * after a send, or runs it at once from checkSendTimeouts. It rereads the row by id, so a message
 * already sent, or a row already deleted, is left alone.
 */
package com.drasavia.android.ptm.im.session;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.im.session.event.SendTimeoutEvent;

import org.greenrobot.eventbus.EventBus;

public class SendTimeoutTask implements Runnable {

    private final Context context;
    /**
     * This is the local row id the matching SendRequest was queued with.
     */
    public final long messageId;

    public SendTimeoutTask(Context context, long messageId) {
        this.context = context;
        this.messageId = messageId;
    }

    @Override
    public void run() {

        MessageDataSource messageDao = DaoFactory.getInstance(context).getMessageDao();
        ChatInfo info = messageDao.getChatInfo(messageId);
        // Still sending: mark as failed
        if (info != null && info.getSendStatus() == 0) {
            info.setSendStatus(-1);
            // After the row is updated, the id and the new status -1 are posted as a
            // SendTimeoutEvent for UI listeners.
            messageDao.update(messageId, info);
            ImEngine.writeDebugLog("Send message timeout: " + info.getId());
            EventBus.getDefault().post(new SendTimeoutEvent(messageId, -1));
        }
    }
}
