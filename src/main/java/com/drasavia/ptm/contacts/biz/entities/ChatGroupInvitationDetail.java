/*
 * Carries what a group-chat invitation screen shows and is Parcelable so it can pass between
 * screens. Every field but inviteCode is final and set once. The Parcel constructor chains to the
 * main constructor, and since Java evaluates arguments left to right, its reads follow the order
 * in which writeToParcel writes.
 */
package com.drasavia.ptm.contacts.biz.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群聊邀请页面的信息
 */
public class ChatGroupInvitationDetail implements Parcelable {
    private final String sessionKey;
    private final int privateType;
    private final String sessionName;
    private final String avatar;
    private final int memberTotal;
    private final boolean inGroupChat;
    /**
     * 邀请人的用户Token
     */
    private String inviteCode;

    public ChatGroupInvitationDetail(String sessionKey, int privateType, String sessionName, String avatar,
                                     int memberTotal, boolean inGroupChat, String inviteCode) {
        this.sessionKey = sessionKey;
        this.privateType = privateType;
        this.sessionName = sessionName;
        this.avatar = avatar;
        this.memberTotal = memberTotal;
        this.inGroupChat = inGroupChat;
        this.inviteCode = inviteCode;
    }

    protected ChatGroupInvitationDetail(Parcel in) {
        // The membership flag comes back as an int: 1 means true and any other value false,
        // matching the 1 or 0 that writeToParcel stores.
        this(in.readString(), in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt() == 1, in.readString());
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getName() {
        return sessionName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getMembersCount() {
        return memberTotal;
    }

    public boolean isJoined() {
        return inGroupChat;
    }

    public String getInviter() {
        return inviteCode;
    }

    /**
     * The only setter; every other value is fixed once the object is built.
     */
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionKey);
        // privateType is written second, right after the session key, and read back in that same
        // slot.
        dest.writeInt(privateType);
        dest.writeString(sessionName);
        dest.writeString(avatar);
        dest.writeInt(memberTotal);
        dest.writeInt(inGroupChat ? 1 : 0);
        dest.writeString(inviteCode);
    }

    public static final Creator<ChatGroupInvitationDetail> CREATOR = new Creator<ChatGroupInvitationDetail>() {
        @Override
        public ChatGroupInvitationDetail createFromParcel(Parcel in) {
            return new ChatGroupInvitationDetail(in);
        }

        @Override
        public ChatGroupInvitationDetail[] newArray(int size) {
            return new ChatGroupInvitationDetail[size];
        }
    };
}
