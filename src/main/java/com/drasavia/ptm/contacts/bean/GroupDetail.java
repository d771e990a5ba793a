/*
 * Holds a group's details as set by its setters. Many getters are second names for one field;
 * getName, getGroupName and getSessionName all read sessionName. Members, admin tokens and student
 * names are lists stored as given, and the member count is a separate number.
 */
package com.drasavia.ptm.contacts.bean;

import java.util.List;

/**
 * 群聊/班级详情：成员、群名、头像、公告、管理员和学员
 */
public class GroupDetail {
    private List<GroupMemberInfo> members;
    private int memberTotal;
    private String sessionName;
    private String avatar;
    private String board;
    private String nickInGroup;
    private List<String> adminUserTokens;
    private List<String> children;

    public List<GroupMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<GroupMemberInfo> members) {
        this.members = members;
    }

    /**
     * Comes from setMemberTotal, not from the members list, so it can differ from
     * getMembers().size().
     */
    public int getMemberCount() {
        return memberTotal;
    }

    public void setMemberTotal(int memberTotal) {
        this.memberTotal = memberTotal;
    }

    public String getSessionName() {
        return sessionName;
    }

    public String getName() {
        return sessionName;
    }

    public String getGroupName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * 群公告
     */
    public String getAnnouncement() {
        return board;
    }

    /**
     * setBoard below writes the same field.
     */
    public void setAnnouncement(String announcement) {
        this.board = announcement;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    /**
     * 我在群内的昵称
     */
    public String getMyNickname() {
        return nickInGroup;
    }

    public String getGroupNick() {
        return nickInGroup;
    }

    /**
     * setNickInGroup writes the same field, and getGroupNick reads it too.
     */
    public void setMyNickname(String nickname) {
        this.nickInGroup = nickname;
    }

    public void setNickInGroup(String nickInGroup) {
        this.nickInGroup = nickInGroup;
    }

    /**
     * 管理员的用户Token
     */
    public List<String> getManagerIds() {
        return adminUserTokens;
    }

    public List<String> getMemberTokens() {
        return adminUserTokens;
    }

    public void setAdminUserTokens(List<String> adminUserTokens) {
        this.adminUserTokens = adminUserTokens;
    }

    /**
     * 班级学员名
     */
    public List<String> getStudentNames() {
        // The names are plain strings, unlike the members, which are GroupMemberInfo objects.
        return children;
    }

    public void setChildren(List<String> children) {
        this.children = children;
    }
}
