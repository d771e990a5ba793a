/*
 * Event carrying the sorted group entry the user picked in a list.
 */
package com.drasavia.ptm.contacts.biz.event;

import com.drasavia.ptm.contacts.bean.SortedContact;

/**
 * 选中群事件
 */
public class GroupSelectedEvent {
    public final SortedContact item;

    public GroupSelectedEvent(SortedContact item) {
        this.item = item;
    }
}
