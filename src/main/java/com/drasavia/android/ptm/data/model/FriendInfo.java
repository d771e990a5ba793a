package com.drasavia.android.ptm.data.model;

/**
 * A friend's token with the group it is filed under.
 */
public class FriendInfo {
    private long id;
    private String userToken;
    private long groupId;
    private String groupName;
    private boolean defaultGroup;

    public FriendInfo() {}

    /**
     * id is not a constructor argument; it stays 0 until setId and has no getter.
     */
    public FriendInfo(String userToken, long groupId, String groupName, boolean defaultGroup) {
        this.userToken = userToken;
        this.groupId = groupId;
        this.groupName = groupName;
        this.defaultGroup = defaultGroup;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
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
