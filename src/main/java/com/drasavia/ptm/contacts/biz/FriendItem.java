/*
 * Holds a found user's token, nick, avatar and tags. All four are final and set once in the
 * constructor, so an instance cannot change after it is built.
 */
package com.drasavia.ptm.contacts.biz;

/**
 * 按账号搜索到的用户
 */
public class FriendItem {
    private final String userToken;
    private final String nick;
    private final String avatar;
    private final int userTags;

    public FriendItem(String userToken, String nick, String avatar, int userTags) {
        this.userToken = userToken;
        this.nick = nick;
        this.avatar = avatar;
        this.userTags = userTags;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUserTags() {
        return userTags;
    }
}
