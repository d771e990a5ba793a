/*
 * Holds one friend request and is Parcelable so it can pass between screens. Several getters and
 * setters are aliases over one field: getApplyId and getId, getUserToken and getUserId, getAvatar
 * and getAvatarUrl, and the two status setters. The Parcel constructor reads the eight fields in
 * the same order that writeToParcel writes them.
 */
package com.drasavia.ptm.contacts.biz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条好友申请：申请人、状态和申请留言
 */
public class FriendApplyInfo implements Parcelable {
    private long applyId;
    private String userToken;
    private String nick;
    private String avatar;
    private int applyStatus;
    private long userTags;
    private String orgName;
    /**
     * Starts empty rather than null, so a request built by default gives an empty message array
     * until a setter replaces it.
     */
    private String[] applyContentList = new String[0];

    public FriendApplyInfo() {
    }

    protected FriendApplyInfo(Parcel in) {
        applyId = in.readLong();
        userToken = in.readString();
        nick = in.readString();
        avatar = in.readString();
        applyStatus = in.readInt();
        userTags = in.readLong();
        orgName = in.readString();
        // Each read must match the write at the same position in writeToParcel; the array is the
        // last of eight.
        applyContentList = in.createStringArray();
    }

    public long getApplyId() {
        return applyId;
    }

    public long getId() {
        return applyId;
    }

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserId() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getNickName() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return applyStatus;
    }

    public void setStatus(int status) {
        this.applyStatus = status;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    /**
     * The tags are a long here, while FriendItem keeps them as an int.
     */
    public long getTags() {
        return userTags;
    }

    public void setUserTags(long userTags) {
        this.userTags = userTags;
    }

    public String getOrgName() {
        return orgName;
    }

    public String[] getApplyMessages() {
        // Returns the array itself, not a copy, so writes into it change this request.
        return applyContentList;
    }

    public String[] getMessages() {
        return applyContentList;
    }

    public void setApplyContentList(String[] applyContentList) {
        this.applyContentList = applyContentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(applyId);
        dest.writeString(userToken);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeInt(applyStatus);
        dest.writeLong(userTags);
        dest.writeString(orgName);
        // writeStringArray also writes the length, which createStringArray reads back.
        dest.writeStringArray(applyContentList);
    }

    public static final Creator<FriendApplyInfo> CREATOR = new Creator<FriendApplyInfo>() {
        @Override
        public FriendApplyInfo createFromParcel(Parcel in) {
            return new FriendApplyInfo(in);
        }

        @Override
        public FriendApplyInfo[] newArray(int size) {
            return new FriendApplyInfo[size];
        }
    };
}
