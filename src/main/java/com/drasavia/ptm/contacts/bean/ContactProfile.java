/*
 * Selectable list entry for a contact or a group, exposed through the ContactInfo and ListItem
 * interfaces. Each constructor fills exactly one of two sources: a SessionExtra session or a
 * FriendInfo group, leaving the other null. Callers toggle the public selected flag directly, and
 * enabled starts true. Stranger information is built lazily from the session's owner and user
 * tokens and then cached.
 */
package com.drasavia.ptm.contacts.bean;

import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.contacts.biz.ContactInfo;
import com.drasavia.ptm.contacts.biz.index.ListItem;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

public class ContactProfile implements ContactInfo, ListItem {

    private String nodeId;
    private String parentId;
    private String displayName;
    /**
     * Defaults to true, so new entries are enabled unless setEnabled(false) is called.
     */
    private boolean enabled = true;
    public boolean selected;
    /**
     * Package-private cache filled by getStrangerInfo. Code in the same package that assigns it
     * directly skips the lazy creation.
     */
    StrangerSource strangerInfo;

    private String nick;
    private String remarkName;

    private SessionExtra contact;
    private FriendInfo group;

    /**
     * Session-based entry: group stays null.
     */
    public ContactProfile(String displayName, String nodeId, String parentId,
                          boolean selected, SessionExtra contact) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.displayName = displayName;
        this.selected = selected;
        this.contact = contact;
    }

    /**
     * Group-based entry: contact stays null. getStrangerInfo reads contact, so it needs an entry
     * built by the session constructor.
     */
    public ContactProfile(String displayName, String nodeId, String parentId,
                          boolean selected, FriendInfo group) {
        this.nodeId = nodeId;
        this.parentId = parentId;
        this.displayName = displayName;
        this.selected = selected;
        this.group = group;
    }

    public FriendInfo getGroup() {
        return group;
    }

    public void setGroup(FriendInfo group) {
        this.group = group;
    }

    public SessionExtra getContact() {
        return contact;
    }

    public void setContact(SessionExtra contact) {
        this.contact = contact;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getName() {
        return nodeId;
    }

    @Override
    public String getAvatarUrl() {
        return parentId;
    }

    /**
     * Sorting uses nick, which stays null until setNick is called; displayName plays no part in
     * sort order.
     */
    @Override
    public String getSortKey() {
        return nick;
    }

    /**
     * Creates the StrangerSource on the first call from the session's owner and user tokens, then
     * returns the same instance on later calls. Replacing the session through setContact
     * afterwards does not rebuild it.
     */
    public StrangerSource getStrangerInfo() {
        if (strangerInfo == null) {
            strangerInfo = new DefaultStrangerSource(contact.getOwnerToken(), contact.getUserToken());
        }
        return strangerInfo;
    }
}
