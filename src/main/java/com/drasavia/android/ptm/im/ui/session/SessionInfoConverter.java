/*
 * Converts a database Session into the SessionItem shown in the session list, built through
 * MessageFactory.toSession. When applyDefaultFlags is on, subscriber-number sessions are rewritten
 * after conversion.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;

import com.drasavia.android.common.Converter;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.db.entity.Session;
import com.drasavia.android.ptm.im.ui.message.MessageFactory;

/**
 * 数据库聊天会话实体转换到会话显示数据
 *
 */
public class SessionInfoConverter implements Converter<Session, SessionItem> {

    private final Context context;
    /**
     * BaseSessionListFragment creates its converter with this set to true.
     */
    private final boolean applyDefaultFlags;

    public SessionInfoConverter(Context context, boolean applyDefaultFlags) {
        this.context = context;
        this.applyDefaultFlags = applyDefaultFlags;
    }

    @Override
    public SessionItem convert(Session input) {
        SessionItem item = MessageFactory.toSession(context, input);
        // With flag eight set, the flags are replaced by a fixed value and the unread mark is
        // cleared.
        if (applyDefaultFlags && SessionFlags.isSubscriberNumber(item.getFlags())) {
            item.setFlags(1073741832L);
            item.setMarkedUnread(false);
        }

        return item;
    }

}
