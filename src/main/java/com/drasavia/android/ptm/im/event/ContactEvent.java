/*
 * Holds one ConversationRecord, fixed at construction, as an event payload; ContactLookupHandler
 * posts it on EventBus with the conversation it found.
 */
package com.drasavia.android.ptm.im.event;

import com.drasavia.android.ptm.data.model.ConversationRecord;

public class ContactEvent {

    private final ConversationRecord contact;

    public ContactEvent(ConversationRecord contact) {
        this.contact = contact;
    }

    public ConversationRecord getContact() {
        return contact;
    }
}
