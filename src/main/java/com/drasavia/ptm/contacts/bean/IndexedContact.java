/*
 * Wraps a group member for an indexed list. It holds a name used as the sort key and an index
 * heading, which is either derived from the name's first character or supplied by the caller. All
 * state is in public fields that callers read and write directly.
 */
package com.drasavia.ptm.contacts.bean;

import android.text.TextUtils;

import com.drasavia.android.components.CharUtils;
import com.drasavia.ptm.contacts.adapter.GroupMemberAdapter;
import com.drasavia.ptm.contacts.biz.index.ListItem;
import com.drasavia.ptm.contacts.biz.entities.GroupMember;

/**
 * Group聊天室成员
 */

public class IndexedContact implements ListItem {
    public GroupMember member;
    public String index;
    public String name;
    public boolean checked;
    public GroupMemberAdapter.SearchMatch holder;

    /**
     * name must be non-null and non-empty, because charAt(0) is read. A letter becomes the index
     * as is ("bob" gives "b"). A leading space, digit or punctuation mark gives "#" ("7up" gives
     * "#"). Any other first character leaves index null.
     */
    public IndexedContact(GroupMember member, String name) {
        this.member = member;
        this.name = name;
        char indexChar = name.charAt(0);
        if (Character.isLetter(indexChar)) {
            index = String.valueOf(indexChar);
        } else if (CharUtils.isSpace(indexChar) || CharUtils.isDigit(indexChar) || CharUtils.isPunctuation(indexChar)) {
            index = "#";
        }
    }

    public IndexedContact(GroupMember member, String name, String index) {
        this.member = member;
        this.name = name;
        this.index = index;
    }

    /**
     * TextUtils.equals treats two null indexes as equal, so two entries that both lack an index
     * match each other.
     */
    public boolean isSameIndex(IndexedContact t) {
        return t != null && TextUtils.equals(index, t.index);
    }


    @Override
    public String getSortKey() {
        return name;
    }
}
