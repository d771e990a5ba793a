/*
 * Immutable display info of one session, built from a user's details for single chats or from the
 * stored group otherwise. Many getters return the same field under different names.
 */
package com.drasavia.ptm.contacts.biz.strangers.session;

import android.text.TextUtils;

/**
 * 会话资料：单聊为对方用户的昵称、备注和头像，群聊为群名和群头像
 */
public class SessionStrangerInfo {
    private final String owner;
    private final String sessionKey;
    private final int type;
    private final String userToken;
    private final String name;
    private final String remark;
    private final String avatarUrl;
    private final long tags;

    public SessionStrangerInfo(String owner, String sessionKey, int type, String userToken, String name,
                               String remark, String avatarUrl, long tags) {
        this.owner = owner;
        this.sessionKey = sessionKey;
        this.type = type;
        this.userToken = userToken;
        this.name = name;
        this.remark = remark;
        this.avatarUrl = avatarUrl;
        this.tags = tags;
    }

    public String getOwner() {
        return owner;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    /**
     * 1单聊，2群聊
     */
    public int getType() {
        return type;
    }

    /**
     * 单聊为对方用户Token，群聊为会话Key（群头像按它加载）
     */
    public String getUserId() {
        // Peer token only for type 1 with a non-empty token; otherwise the session key. Type 2
        // with key "g5" gives "g5", and type 1 with token "" also gives the key.
        return type == 1 && !TextUtils.isEmpty(userToken) ? userToken : sessionKey;
    }

    public String getId() {
        return getUserId();
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return name;
    }

    public String getNickname() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarkName() {
        return remark;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAvatar() {
        return avatarUrl;
    }

    /**
     * tags hold the user detail's flags for single chats and params.flags for groups.
     */
    public long getTags() {
        return tags;
    }

    public long getTagFlags() {
        return tags;
    }

    public long getSessionTags() {
        return tags;
    }
}
