/*
 * Event for a friend added, updated or removed, named by user token. Its helpers query the
 * signed-in account's local records on every call, so they report the store's present state.
 */
package com.drasavia.ptm.contacts.biz.event;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.account.service.AccountPrefs;

/**
 * 好友变更事件
 */
public class FriendChangedEvent {
    public final String userToken;
    public final ChangeType type;
    /**
     * Always equal to type; both are set from the same constructor argument.
     */
    public final ChangeType changeType;

    public FriendChangedEvent(String userToken, ChangeType type) {
        this.userToken = userToken;
        this.type = type;
        this.changeType = type;
    }

    /**
     * 好友所在的分组，不是好友时为null
     */
    public FriendInfo getFriend(Context context) {
        SessionExtra friend = getSessionExtra(context);
        // Resolves in two steps: the stored friend record, then the group by that record's group
        // id. A missing record gives null without touching the group table.
        return friend == null ? null : DaoFactory.getInstance(context).getFriendGroupDao().getGroupById(friend.getGroupId());
    }

    /**
     * 本地保存的好友记录，不是好友时为null
     */
    public SessionExtra getSessionExtra(Context context) {
        return DaoFactory.getInstance(context).getUserDao().findSession(AccountPrefs.getImToken(context), userToken);
    }
}
