/*
 * Serializable record of one group member as parsed from team details. Its only logic chooses
 * which of four stored names to display.
 */
package com.drasavia.ptm.contacts.bean;

import java.io.Serializable;

import com.drasavia.android.ptm.base.AppUtils;

/**
 * 群组成员
 */

public class GroupMemberInfo implements Serializable {
    private String userToken;
    private String name;
    private String remarkName;
    private String nick;
    private String nickInGroup;
    private String avatar;

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNickInGroup(String nickInGroup) {
        this.nickInGroup = nickInGroup;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * Tries names in order, skipping any that AppUtils.isEmpty rejects: remarkName, then
     * nickInGroup, then nick, then name. For example, remarkName "" with nickInGroup "Dad" and
     * nick "dd" gives "Dad". The final fallback, name, is returned unchecked.
     */
    public String getDisplayName() {
        if (!AppUtils.isEmpty(remarkName)) {
            return remarkName;
        }

        if (!AppUtils.isEmpty(nickInGroup)) {
            return nickInGroup;
        }

        if (!AppUtils.isEmpty(nick)) {
            return nick;
        }
        return name;
    }
}
