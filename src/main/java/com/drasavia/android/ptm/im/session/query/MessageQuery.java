/*
 * Reads stored message details for one session key and session id pair, fixed at construction,
 * through the message DAO.
 */
package com.drasavia.android.ptm.im.session.query;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;

import java.util.List;

public class MessageQuery {

    private final Context context;
    private final String sessionKey;
    private final String sessionId;

    public MessageQuery(Context context, String sessionKey, String sessionId) {
        this.context = context;
        this.sessionKey = sessionKey;
        this.sessionId = sessionId;
    }

    /**
     * Passes the base message id and limit unchanged to getRecordsSince, fetching the DAO from
     * DaoFactory on each call.
     */
    public List<ChatInfoDetail> queryMessages(long baseMessageId, int limit) {
        return DaoFactory.getInstance(context)
                .getMessageDao()
                .getRecordsSince(sessionKey, sessionId, baseMessageId, limit);
    }
}
