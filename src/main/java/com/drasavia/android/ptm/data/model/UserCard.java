package com.drasavia.android.ptm.data.model;

/**
 * Public card for a user. The no-arg constructor leaves strings null and sex and lastActive 0.
 */
public class UserCard {
    private String token;
    private String nickname;
    /**
     * Raw int; no value range is checked here.
     */
    private int sex;
    private String targetUserToken;
    /**
     * Stored as given; nothing here fixes its unit.
     */
    private long lastActive;

    public UserCard(String token, String nickname, int sex, String targetUserToken, long lastActive) {
        this.token = token;
        this.nickname = nickname;
        this.sex = sex;
        this.targetUserToken = targetUserToken;
        this.lastActive = lastActive;
    }

    public UserCard() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getTargetUserToken() {
        return targetUserToken;
    }

    public void setTargetUserToken(String targetUserToken) {
        this.targetUserToken = targetUserToken;
    }

    public long getLastActive() {
        return lastActive;
    }

    public void setLastActive(long lastActive) {
        this.lastActive = lastActive;
    }
}
