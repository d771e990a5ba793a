package com.drasavia.ptm.contacts.bean;

import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.ptm.contacts.biz.ContactInfo;
import com.drasavia.ptm.contacts.biz.index.ListItem;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

/**
 * A profile is built around either a SessionExtra or a FriendInfo. Each constructor fills only its
 * own one and leaves the other null until its setter is called.
 */
public class ContactProfile implements ContactInfo, ListItem {

    private String name;
    private String avatar;
    private String userToken;
    private boolean enabled = true;
    public boolean friend;
    StrangerSource strangerInfo;

    private String nick;
    private String remarkName;

    private SessionExtra contact;
    private FriendInfo group;

    /**
     * enabled keeps its default of true, and nick and remarkName stay null.
     */
    public ContactProfile(String userToken, String name, String avatar,
                          boolean friend, SessionExtra contact) {
        this.name = name;
        this.avatar = avatar;
        this.userToken = userToken;
        this.friend = friend;
        this.contact = contact;
    }

    public ContactProfile(String userToken, String name, String avatar,
                          boolean friend, FriendInfo group) {
        this.name = name;
        this.avatar = avatar;
        this.userToken = userToken;
        this.friend = friend;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatarUrl() {
        return avatar;
    }

    /**
     * Only setNick fills nick, so a freshly constructed profile sorts on null.
     */
    @Override
    public String getSortKey() {
        return nick;
    }

    /**
     * Needs contact to be non-null, which the FriendInfo constructor does not provide. The source
     * is built once and cached, so a later setContact does not change it.
     */
    public StrangerSource getStrangerInfo() {
        if (strangerInfo == null) {
            strangerInfo = new DefaultStrangerSource(contact.getName(), contact.getCode());
        }
        return strangerInfo;
    }
}
