/*
 * Event carrying the contact entry the user picked in a list.
 */
package com.drasavia.ptm.contacts.biz.event;

import com.drasavia.android.ptm.data.model.SessionExtra;

/**
 * 选中联系人事件
 */
public class ContactSelectedEvent {
    public final SessionExtra item;

    public ContactSelectedEvent(SessionExtra item) {
        this.item = item;
    }
}
