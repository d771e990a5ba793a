/*
 * Serializable value holder for one contact's profile: token, avatar, names, gender, tags, group
 * flag, children and organizations. It has plain getters and setters with no checks, so any field
 * may be null, zero or false until set. The only derived value is getDisplayName, which picks the
 * label to show from the two name fields.
 */
package com.drasavia.ptm.contacts.bean;

import java.io.Serializable;
import java.util.List;

import com.drasavia.android.ptm.base.AppUtils;

public class ContactDetail implements Serializable {

    private String userToken;
    private String avatar;
    private String name;
    private String remarkName;
    private String nickInGroup;//群内昵称
    private long updateTime;//变更时间
    private int gender;
    private String orgSourceName;//同步来源
    private long userTags;
    private boolean groupDefault;
    /**
     * The list setters store the reference they are given, and the getters return that same list,
     * so callers share and can change it.
     */
    private List<ChildInfo> children;
    /**
     * Read and written only through the getter and setter below, with no copy made in either
     * direction.
     */
    private List<OrganizationBean> organizations;

    public List<OrganizationBean> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<OrganizationBean> organizations) {
        this.organizations = organizations;
    }

    public List<ChildInfo> getChildren() {
        return children;
    }

    public void setChildren(List<ChildInfo> children) {
        this.children = children;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getOrgSourceName() {
        return orgSourceName;
    }

    public void setOrgSourceName(String orgSourceName) {
        this.orgSourceName = orgSourceName;
    }

    public void setNickInGroup(String nickInGroup) {
        this.nickInGroup = nickInGroup;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUserTags() {
        return userTags;
    }

    public void setUserTags(long userTags) {
        this.userTags = userTags;
    }

    public boolean isGroupDefault() {
        return groupDefault;
    }

    public void setGroupDefault(boolean groupDefault) {
        this.groupDefault = groupDefault;
    }

    /**
     * Prefers the user's own remark for the contact over the account name. For example, remarkName
     * "Coach" with name "user01" returns "Coach". If AppUtils.isEmpty rejects remarkName, name is
     * returned unchecked and may itself be null.
     */
    public String getDisplayName() {
        if (!AppUtils.isEmpty(remarkName)) {
            return remarkName;
        }
        return name;
    }

}
