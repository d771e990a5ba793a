/*
 * Holds one friend group: an id, a name reached through two getter and setter pairs, and an int
 * default flag that two setters write.
 */
package com.drasavia.ptm.contacts.bean;

import java.io.Serializable;

/**
 * 好友分组
 */
public class GroupBean implements Serializable {
    private long groupId;
    private String name;
    private int isDefault;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return name;
    }

    public void setGroupName(String groupName) {
        this.name = groupName;
    }

    /**
     * 1为默认分组
     */
    public int getDefault() {
        // The flag is an int, 0 on a fresh object, and nothing here checks its range.
        return isDefault;
    }

    public void setDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
