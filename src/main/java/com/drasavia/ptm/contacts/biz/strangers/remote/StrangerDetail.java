/*
 * Immutable user details produced for a user load and copied into session info for single chats.
 * Several getters return the same field under different names.
 */
package com.drasavia.ptm.contacts.biz.strangers.remote;

/**
 * 用户资料：昵称、头像、备注和标签；flags中0x40000000表示不是好友
 */
public class StrangerDetail {
    /**
     * 不是好友（陌生人）的标志位
     */
    public static final long FLAG_STRANGER = 0x40000000L;

    private final String owner;
    private final String userToken;
    private final String nickName;
    private final String avatarUrl;
    private final String remark;
    private final long flags;

    public StrangerDetail(String owner, String userToken, String nickName, String avatarUrl, String remark, long flags) {
        this.owner = owner;
        this.userToken = userToken;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.remark = remark;
        this.flags = flags;
    }

    public String getOwner() {
        return owner;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarkName() {
        return remark;
    }

    public long getFlags() {
        return flags;
    }

    public long getTags() {
        return flags;
    }

    public long getUserTags() {
        return flags;
    }

    public boolean isStranger() {
        // Tests one bit: flags 0x40000001 reads as a stranger, 0x1 does not.
        return (flags & FLAG_STRANGER) != 0;
    }
}
