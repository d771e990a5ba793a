/*
 * The no-arg constructor leaves every field at its default, and the four-argument one sets all of
 * them except id. From outside, id can be written but not read: setId stores it and no getter
 * exists, so it stays 0 until setId is called.
 */
package com.drasavia.android.ptm.data.model;

/**
 * A friend group of one owner: the owner's token, the group's id and name, and whether it is the
 * default group.
 */
public class FriendInfo {
    private long id;
    private String ownerToken;
    private long groupId;
    private String groupName;
    /**
     * Starts false under the no-arg constructor; setDefaultGroup replaces it as given.
     */
    private boolean defaultGroup;

    public FriendInfo() {}

    public FriendInfo(String ownerToken, long groupId, String groupName, boolean defaultGroup) {
        this.ownerToken = ownerToken;
        this.groupId = groupId;
        this.groupName = groupName;
        this.defaultGroup = defaultGroup;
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

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isDefaultGroup() {
        return defaultGroup;
    }

    public void setDefaultGroup(boolean defaultGroup) {
        this.defaultGroup = defaultGroup;
    }
}
