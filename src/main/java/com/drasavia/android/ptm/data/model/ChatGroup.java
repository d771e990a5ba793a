/*
 * Mutable holder for a group record: owner, session key, name, avatar, type and status, plus a
 * numeric id. The six-argument constructor takes sessionKey second, before name, although the
 * field list places it after avatar. It leaves id at 0, so only setId changes it.
 */
package com.drasavia.android.ptm.data.model;

public class ChatGroup {
    private long id;
    private String owner;
    private String name;
    private String avatar;
    private String sessionKey;
    /**
     * type and status are plain ints with no range check; the no-arg constructor leaves them at 0
     * and every string null.
     */
    private int type;
    private int status;

    public ChatGroup() {
    }

    public ChatGroup(String owner, String sessionKey, String name, String avatar, int type, int status) {
        this.owner = owner;
        this.name = name;
        this.avatar = avatar;
        this.sessionKey = sessionKey;
        this.type = type;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
