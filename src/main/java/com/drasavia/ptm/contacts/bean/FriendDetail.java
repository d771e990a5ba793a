/*
 * Holds one member's profile as filled by its setters. It extends ContactDetail, so the profile
 * screen can read it through the contact getters overridden at the end. Several accessors are
 * pairs over one field: getNick and getNickName, getNickInGroup and getGroupNickName, and the two
 * default-group setters. The shown name prefers the remark over the nick, and the manager test
 * rests only on the role number.
 */
package com.drasavia.ptm.contacts.bean;

import java.util.List;

/**
 * 群/班级内成员的资料
 */
public class FriendDetail extends ContactDetail {
    private String userToken;
    private String avatar;
    private String nick;
    private String remarkName;
    private int friendTag;
    private long groupId;
    private String groupName;
    private boolean groupDefault;
    private String orgSourceName;
    private int status;
    private long userTags;
    private String nickInGroup;
    private int role;
    private List<ChildInfo> children;
    private List<OrganizationBean> organizations;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getNickName() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /**
     * 1为好友
     */
    public int getFriendTag() {
        return friendTag;
    }

    public void setFriendTag(int friendTag) {
        this.friendTag = friendTag;
    }

    /**
     * 好友分组，0为没有分组
     */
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

    /**
     * False until one of the two setters below sets it.
     */
    public boolean isGroupDefault() {
        return groupDefault;
    }

    /**
     * setDefaultGroup below writes the same flag, so whichever runs last wins.
     */
    public void setGroupIsDefault(boolean groupDefault) {
        this.groupDefault = groupDefault;
    }

    public void setDefaultGroup(boolean groupDefault) {
        this.groupDefault = groupDefault;
    }

    public String getOrgSourceName() {
        return orgSourceName;
    }

    public void setOrgSourceName(String orgSourceName) {
        this.orgSourceName = orgSourceName;
    }

    /**
     * 1为好友关系
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUserTags() {
        return userTags;
    }

    public void setUserTags(long userTags) {
        this.userTags = userTags;
    }

    public String getNickInGroup() {
        return nickInGroup;
    }

    public String getGroupNickName() {
        return nickInGroup;
    }

    public void setNickInGroup(String nickInGroup) {
        this.nickInGroup = nickInGroup;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * 群主或管理员（角色2、3）
     */
    public boolean isManager() {
        // Role 2 or 3 is a manager; any other number is not, including the 0 of a fresh object.
        return role == 2 || role == 3;
    }

    public List<ChildInfo> getChildren() {
        return children;
    }

    public void setChildren(List<ChildInfo> children) {
        this.children = children;
    }

    public List<OrganizationBean> getOrganizations() {
        // Returns the stored list itself, so changes made through it show in this object.
        return organizations;
    }

    public void setOrganizations(List<OrganizationBean> organizations) {
        this.organizations = organizations;
    }

    /**
     * The profile screen reads a member as a contact: the nick as the name, the friend tag as the
     * relation (1 = friend) and the friend group id.
     */
    @Override
    public String getName() {
        // Returns the raw nick, not getDisplayName's pick, so a remark is ignored here.
        return nick;
    }

    @Override
    public int getGender() {
        return friendTag;
    }

    @Override
    public long getUpdateTime() {
        return groupId;
    }

    @Override
    public String getDisplayName() {
        // A remark of null or "" falls back to the nick: remark "" with nick "Tao" shows "Tao",
        // and remark "Coach" shows "Coach".
        return remarkName != null && !remarkName.isEmpty() ? remarkName : nick;
    }
}
