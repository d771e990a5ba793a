/*
 * Adds a sort key to a found user so it can serve as an indexed list item; the key is null until
 * setSortKey runs.
 */
package com.drasavia.ptm.contacts.bean;

import com.drasavia.ptm.contacts.biz.FriendItem;
import com.drasavia.ptm.contacts.biz.index.ListItem;

/**
 * 列表中的用户，按拼音排序
 */
public class UserInfo extends FriendItem implements ListItem {
    private String sortKey;

    public UserInfo(String userToken, String nick, String avatar, int userTags) {
        super(userToken, nick, avatar, userTags);
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }
}
