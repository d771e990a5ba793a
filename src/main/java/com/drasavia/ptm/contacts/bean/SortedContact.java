/*
 * Chat group copy that carries a sort key. setSortKey stores "" in place of null, but getSortKey
 * returns null until the setter is called.
 */
package com.drasavia.ptm.contacts.bean;

import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.ptm.contacts.biz.index.ListItem;

/**
 * 会话列表项，附带拼音排序键
 */
public class SortedContact extends ChatGroup implements ListItem{

    private String sortKey;

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey == null ? "" : sortKey;
    }

    @Override
    public String getSortKey() {
        return sortKey;
    }
}
