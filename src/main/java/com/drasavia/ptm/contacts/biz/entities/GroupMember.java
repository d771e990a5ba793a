/*
 * Holds one member of a group chat or class, and is Parcelable so it can move between screens. The
 * first constructor builds a member from a locally stored record, and the second from member data
 * with tags, status and speak flag. Fields that either constructor leaves out keep their defaults;
 * status starts at 1, so a member counts as present unless told otherwise. Several getters are
 * aliases over one field, and the shown name comes from remark, in-group nick and nick, unless a
 * display name was set.
 */
package com.drasavia.ptm.contacts.biz.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 群聊/班级成员
 */
public class GroupMember implements Parcelable {
    /**
     * 群主的角色
     */
    public static final int ROLE_OWNER = 2;

    private String sessionKey;
    private String userToken;
    private long lastMsgTime;
    private String nick;
    private String nickInGroup;
    private String remarkName;
    private String avatar;
    private boolean muted;
    private int role;
    private long userTags;
    /**
     * Starts at 1, so the no-argument and record constructors give a present member; isExisting
     * and isDisabled both test against 1.
     */
    private int status = 1;
    private int speak;
    private String displayName;
    private int state;

    public GroupMember() {
    }

    /**
     * 由本地保存的成员记录构建
     */
    public GroupMember(String sessionKey, String userToken, long lastMsgTime, String nick, String nickInGroup,
                       String remarkName, String avatar, boolean muted, int role) {
        // sessionKey, lastMsgTime and muted are set only here and, through this constructor, from
        // the Parcel.
        this.sessionKey = sessionKey;
        this.userToken = userToken;
        this.lastMsgTime = lastMsgTime;
        this.nick = nick;
        this.nickInGroup = nickInGroup;
        this.remarkName = remarkName;
        this.avatar = avatar;
        this.muted = muted;
        this.role = role;
    }

    public GroupMember(String userToken, String nick, String nickInGroup, String remarkName, String avatar,
                       int role, long userTags, int status, int speak) {
        // sessionKey, lastMsgTime and muted stay at null, 0 and false here.
        this.userToken = userToken;
        this.nick = nick;
        this.nickInGroup = nickInGroup;
        this.remarkName = remarkName;
        this.avatar = avatar;
        this.role = role;
        this.userTags = userTags;
        this.status = status;
        this.speak = speak;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserId() {
        return userToken;
    }

    public String getMemberId() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    /**
     * 成员自己的昵称
     */
    public String getNickName() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * 群内昵称
     */
    public String getNickname() {
        return nickInGroup;
    }

    public void setNickInGroup(String nickInGroup) {
        this.nickInGroup = nickInGroup;
    }

    public void setGroupNick(String nickInGroup) {
        this.nickInGroup = nickInGroup;
    }

    public String getRemark() {
        return remarkName;
    }

    public void setRemark(String remark) {
        this.remarkName = remark;
    }

    /**
     * 显示的名称：备注、群内昵称、昵称依次优先
     */
    public String getNameRemark() {
        // TextUtils.isEmpty treats null and "" alike, so remark "", in-group nick "Lin" and nick
        // "lin88" give "Lin". With all three empty it returns nick as it is, which may be null.
        return !TextUtils.isEmpty(remarkName) ? remarkName : !TextUtils.isEmpty(nickInGroup) ? nickInGroup : nick;
    }

    public String getDisplayName() {
        // Only null falls back; a display name set to "" is returned as "".
        return displayName != null ? displayName : getNameRemark();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRole() {
        return role;
    }

    public int getRoleId() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isGroupOwner() {
        // Compares with ROLE_OWNER alone, so a role of 3 is not an owner here.
        return role == ROLE_OWNER;
    }

    public long getTags() {
        return userTags;
    }

    public void setUserTags(long userTags) {
        this.userTags = userTags;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 状态1为在群中
     */
    public boolean isExisting() {
        return status == 1;
    }

    public boolean isDisabled() {
        // Always the opposite of isExisting, for every status value.
        return status != 1;
    }

    public void setSpeak(int speak) {
        this.speak = speak;
    }

    /**
     * 选择成员时的状态，2为已选过
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first nine values follow the order of the record constructor's parameters, which
        // CREATOR relies on; the rest follow in the order CREATOR reads them.
        dest.writeString(sessionKey);
        dest.writeString(userToken);
        dest.writeLong(lastMsgTime);
        dest.writeString(nick);
        dest.writeString(nickInGroup);
        dest.writeString(remarkName);
        dest.writeString(avatar);
        dest.writeInt(muted ? 1 : 0);
        dest.writeInt(role);
        dest.writeLong(userTags);
        dest.writeInt(status);
        dest.writeInt(speak);
        dest.writeString(displayName);
        dest.writeInt(state);
    }

    public static final Creator<GroupMember> CREATOR = new Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each read here takes the value written at
            // the same position; the int for muted is 1 for true.
            GroupMember member = new GroupMember(in.readString(), in.readString(), in.readLong(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readInt() == 1, in.readInt());
            // The five fields that this constructor does not set are read straight into the new
            // object, in write order.
            member.userTags = in.readLong();
            member.status = in.readInt();
            member.speak = in.readInt();
            member.displayName = in.readString();
            member.state = in.readInt();
            return member;
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}
