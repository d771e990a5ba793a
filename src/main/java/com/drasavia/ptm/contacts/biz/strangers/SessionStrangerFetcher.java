/*
 * Glide data fetcher that builds display info for one session. Single chats with a peer token go
 * through the user-detail fetcher and copy its fields; all other sessions come from the stored
 * chat group, falling back to a server fetch. Both paths answer through the same callback.
 */
package com.drasavia.ptm.contacts.biz.strangers;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerFetcher;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

/**
 * Glide DataFetcher that builds a session's info: a single chat from its peer user (through
 * StrangerFetcher), a group from the stored group, fetched from the server when it is not stored.
 */
public class SessionStrangerFetcher implements DataFetcher<SessionStrangerInfo> {

    private final Context context;
    private final SessionStrangerParams params;

    public SessionStrangerFetcher(Context context, SessionStrangerParams params) {
        this.context = context;
        this.params = params;
    }

    @Override
    public void loadData(Priority priority, final DataCallback<? super SessionStrangerInfo> callback) {
        // Only type 1 with a non-null token takes the user path; a type 1 session without a token
        // falls through to the group lookup.
        if (params.type == 1 && params.userToken != null) {
            new StrangerFetcher(context, new DefaultStrangerSource(params.owner, params.userToken)).loadData(priority, new DataCallback<StrangerDetail>() {
                @Override
                public void onDataReady(StrangerDetail detail) {
                    // Nickname becomes the name, and the detail's flags, not params.flags, become
                    // the tags.
                    callback.onDataReady(new SessionStrangerInfo(params.owner, params.sessionKey, params.type, params.userToken,
                            detail.getNickName(), detail.getRemark(), detail.getAvatarUrl(), detail.getFlags()));
                }

                @Override
                public void onLoadFailed(Exception e) {
                    callback.onLoadFailed(e);
                }
            });
            // Keeps the group path from also running and answering the callback twice.
            return;
        }
        // Glide calls loadData off the main thread, so the store query and the synchronous server
        // fetch can run inline.
        try {
            ChatGroup group = DaoFactory.getInstance(context).getChatGroupDao().queryChatGroup(params.owner, params.sessionKey);
            if (group == null) {
                group = ContactsBiz.getInstance(context).fetchGroupSession(params.sessionKey);
            }
            // Groups get no remark and keep params.flags as tags. A null group from the server
            // throws on getName and the catch reports it as a load failure.
            callback.onDataReady(new SessionStrangerInfo(params.owner, params.sessionKey, params.type, params.userToken,
                    group.getName(), null, group.getAvatar(), params.flags));
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    /**
     * Nothing is held open, so cleanup and cancel have nothing to release; a started load runs to
     * its end.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<SessionStrangerInfo> getDataClass() {
        return SessionStrangerInfo.class;
    }

    /**
     * Reported as remote because the info may come from the server.
     */
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
