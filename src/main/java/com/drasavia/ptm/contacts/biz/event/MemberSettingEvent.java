/*
 * Event for a change to one group member's settings. It names the group session and the member,
 * and can load that member's stored record.
 */
package com.drasavia.ptm.contacts.biz.event;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.Session;
import com.drasavia.ptm.account.service.AccountPrefs;

/**
 * 群成员设置变更事件
 */
public class MemberSettingEvent {
    public final String sessionKey;
    public final String groupId;
    public final String userId;
    public final String memberToken;

    public MemberSettingEvent(String sessionKey, String userId) {
        this.sessionKey = sessionKey;
        // groupId and memberToken are aliases of sessionKey and userId, filled from the same
        // arguments.
        this.groupId = sessionKey;
        this.userId = userId;
        this.memberToken = userId;
    }

    /**
     * 本地保存的群成员记录
     */
    public Session loadSession(Context context) {
        // Scoped to the signed-in account through its IM token read from the account prefs.
        return DaoFactory.getInstance(context).getChatGroupMemberDao().findSession(AccountPrefs.getImToken(context), sessionKey, userId);
    }
}
