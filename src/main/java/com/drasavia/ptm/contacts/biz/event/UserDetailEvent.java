/*
 * Event for a change to a user's profile. It names the user and can read the stored nickname for
 * the signed-in account.
 */
package com.drasavia.ptm.contacts.biz.event;

import android.content.Context;

import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ExtendedRecord;
import com.drasavia.ptm.account.service.AccountPrefs;

/**
 * 用户资料变更事件
 */
public class UserDetailEvent {
    public final String userId;
    public final String userToken;

    public UserDetailEvent(String userId) {
        this.userId = userId;
        // userToken is an alias of userId.
        this.userToken = userId;
    }

    /**
     * 本地保存的昵称，没有记录时为null
     */
    public String getNickName(Context context) {
        // Looks up the extended record under the signed-in account's IM token on every call; a
        // missing record yields null.
        ExtendedRecord record = DaoFactory.getInstance(context).getUserDao().findExtendedRecord(AccountPrefs.getImToken(context), userId);
        return record == null ? null : record.getUserName();
    }
}
