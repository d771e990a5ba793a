/*
 * Event posted when a friend group changes; it carries the group id and kind of change, and can
 * read that group back from local storage.
 */
package com.drasavia.ptm.contacts.biz.event;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.FriendInfo;

/**
 * 好友分组变更事件
 */
public class ContactEvent {
    public final long groupId;
    public final ChangeType changeType;

    public ContactEvent(long groupId, ChangeType changeType) {
        this.groupId = groupId;
        this.changeType = changeType;
    }

    /**
     * 读取本地保存的分组，分组已删除时为null
     */
    public FriendInfo getGroupInfo(Context context) {
        // Queries the store on every call, so the result shows the group's state when called.
        return DaoFactory.getInstance(context).getFriendGroupDao().getGroupById(groupId);
    }
}
