package com.drasavia.android.ptm.rnmodules;

import com.drasavia.ptm.contacts.biz.index.ListItem;

/**
 * A contact of a group as JS lists it, sorted by the pinyin of its remark or name.
 */
public class ContactItem implements ListItem {
    private final String userToken;
    private final String name;
    private final String avatar;
    private final long tagMask;
    private final String remarkName;
    private final long groupId;
    private String sortKey;

    public ContactItem(String userToken, String name, String avatar, long tagMask, String remarkName, long groupId) {
        this.userToken = userToken;
        this.name = name;
        this.avatar = avatar;
        this.tagMask = tagMask;
        this.remarkName = remarkName;
        this.groupId = groupId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getTagMask() {
        return tagMask;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
