package com.drasavia.ptm.contacts.common;

/**
 * What the contact pickers tell each other: a row picked in the tree or in the search results, or
 * a tap on a member who is already in the group.
 */
public class ContactEvent {

    public enum ContactEventType {
        MemberExists, FriendSearch, SelectFriend
    }

    private final ContactEventType type;
    private final Object data;

    public ContactEvent(ContactEventType type, Object data) {
        this.type = type;
        this.data = data;
    }

    public ContactEventType getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
