/*
 * Holds one child of a parent as set through its setters; only the avatar and a display name are
 * read back.
 */
package com.drasavia.ptm.contacts.bean;

import java.io.Serializable;

/**
 * 家长的孩子信息
 */
public class ChildInfo implements Serializable {
    private String avatar;
    private String birthday;
    private int gender;
    private long learnerId;
    private String learnerName;
    private String nickName;
    private String parentRole;
    private long userId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLearnerId(long learnerId) {
        this.learnerId = learnerId;
    }

    public void setLearnerName(String learnerName) {
        this.learnerName = learnerName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setParentRole(String parentRole) {
        this.parentRole = parentRole;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * 学员姓名，没有时用昵称
     */
    public String getName() {
        // Both null and "" count as missing: learnerName "" with nickName "Dou" gives "Dou", and
        // if both are missing the nick name comes back as it is, which may be null.
        return learnerName == null || learnerName.isEmpty() ? nickName : learnerName;
    }
}
