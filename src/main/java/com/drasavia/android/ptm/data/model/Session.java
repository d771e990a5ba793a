/*
 * Mutable holder of a session record for an owner and a target user token, plus the choice of
 * display name. The constructor's sessionType argument and the sessionType accessors all read and
 * write the roleInGroup field, so sessionType and roleInGroup are always the same value. All other
 * fields are independent and unchecked.
 */
package com.drasavia.android.ptm.data.model;

import android.text.TextUtils;

public class Session {
    /**
     * Set only through setId; no getter exists, and both constructors leave it at 0.
     */
    private long id;
    private String owner;
    private int status;
    private String targetUserToken;
    private String sessionKey;
    private String userName;
    private String nickName;
    private String avatar;
    private String remarkName;
    /**
     * muted and blocked start false; lastMsgTime and userTagMask start at 0.
     */
    private boolean muted;
    private long lastMsgTime;
    /**
     * Backs both getSessionType/setSessionType and getRoleInGroup/setRoleInGroup: calling
     * setRoleInGroup(2) also makes getSessionType() return 2.
     */
    private int roleInGroup;
    private long userTagMask;
    private boolean blocked;

    public Session() {

    }

    public Session(String owner, String sessionKey, String targetUserToken, String nickName, int sessionType, int status) {
        this.owner = owner;
        this.targetUserToken = targetUserToken;
        // Stored in roleInGroup because the class has no separate session-type field.
        this.roleInGroup = sessionType;
        this.sessionKey = sessionKey;
        this.nickName = nickName;
        this.status = status;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetUserToken() {
        return targetUserToken;
    }

    public void setTargetUserToken(String targetUserToken) {
        this.targetUserToken = targetUserToken;
    }

    public int getSessionType() {
        return roleInGroup;
    }

    public void setSessionType(int sessionType) {
        this.roleInGroup = sessionType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getRoleInGroup() {
        return roleInGroup;
    }

    public void setRoleInGroup(int roleInGroup) {
        this.roleInGroup = roleInGroup;
    }

    public long getUserTagMask() {
        return userTagMask;
    }

    public void setUserTagMask(long userTagMask) {
        this.userTagMask = userTagMask;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    // Remark name first, then nickname, then user name
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty remark falls through: with
        // remarkName "", nickName null and userName "u1", the method returns "u1".
        if(!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        }

        if(!TextUtils.isEmpty(nickName)) {
            return nickName;
        }

        // Returned even when it is null or empty; there is no further fallback.
        return userName;
    }

    /**
     * Same as getDisplayName without the remark step: with remarkName "r" and nickName "n" it
     * still returns "n".
     */
    public String getNickOrUserName() {
        if(!TextUtils.isEmpty(nickName)) {
            return nickName;
        }

        return userName;
    }
}
