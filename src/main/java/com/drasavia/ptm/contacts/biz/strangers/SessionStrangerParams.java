/*
 * Describes a session to load display info for and serves as Glide's model and cache key for that
 * load; it can also become a stored session record.
 */
package com.drasavia.ptm.contacts.biz.strangers;

import android.text.TextUtils;

import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.data.model.UserCard;

/**
 * 要加载资料的会话：所有者、会话Key、会话类型（1单聊，2群聊）、单聊对方的用户Token和会话标签
 */
public class SessionStrangerParams {
    public final String owner;
    public final String sessionKey;
    public final int type;
    public final String userToken;
    public final long flags;

    public SessionStrangerParams(String owner, String sessionKey, int type, String userToken, long flags) {
        this.owner = owner;
        this.sessionKey = sessionKey;
        this.type = type;
        this.userToken = userToken;
        this.flags = flags;
    }

    /**
     * Maps the description by position: sessionId to owner, peerId to sessionKey, type to type,
     * extra to userToken, flags to flags.
     */
    public SessionStrangerParams(SessionDescription session) {
        this(session.sessionId, session.peerId, session.type, session.extra, session.flags);
    }

    /**
     * 会话描述记录
     */
    public UserCard toSessionRecord() {
        return new UserCard(owner, sessionKey, type, userToken, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionStrangerParams)) {
            return false;
        }
        SessionStrangerParams other = (SessionStrangerParams) o;
        // flags take no part in equality, so params differing only in flags are one cache key and
        // share a loaded result.
        return TextUtils.equals(owner, other.owner) && TextUtils.equals(sessionKey, other.sessionKey)
                && type == other.type && TextUtils.equals(userToken, other.userToken);
    }

    @Override
    public int hashCode() {
        // Hash and toString use one string, e.g. owner "u1", key "s2", type 1, token "t9" give
        // "u1@s2@1@t9"; StrangerActions versions session loads by it.
        return (owner + "@" + sessionKey + "@" + type + "@" + userToken).hashCode();
    }

    @Override
    public String toString() {
        return owner + "@" + sessionKey + "@" + type + "@" + userToken;
    }
}
