/*
 * Mutable holder for one user row: an owner token, a user token, a name, an avatar and a long tag
 * mask, read and written only through plain getters and setters. Nothing is checked or derived,
 * and ExtendedRecord extends it with a label.
 */
package com.drasavia.android.ptm.data.model;

/**
 * A user row of tbl_users as one owner sees it; avatar holds the avatar URL.
 */
public class BaseRecord {
    /**
     * Row id, which the five-argument constructor does not set, so a record built that way reads 0
     * until setId is called.
     */
    private long id;
    private String ownerToken;
    private String userToken;
    private String userName;
    private String avatar;
    private long tagMask;

    /**
     * Empty constructor that leaves every field at its default for filling by setters;
     * ExtendedRecord's constructor calls it implicitly.
     */
    public BaseRecord() {
    }

    public BaseRecord(String ownerToken, String userToken, String userName, String avatar, long tagMask) {
        this.ownerToken = ownerToken;
        this.userToken = userToken;
        this.userName = userName;
        this.avatar = avatar;
        this.tagMask = tagMask;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwnerToken() {
        return ownerToken;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getTagMask() {
        return tagMask;
    }

    public void setTagMask(long tagMask) {
        this.tagMask = tagMask;
    }

}
