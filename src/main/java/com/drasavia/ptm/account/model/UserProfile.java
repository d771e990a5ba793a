/*
 * Holds the child profile that SettingsService.fetchUserProfile fills from the server. If the
 * response is null, every field keeps its Java default.
 */
package com.drasavia.ptm.account.model;

import java.util.ArrayList;
import java.util.List;

public class UserProfile {
    private String nickName;
    /**
     * The raw long from the response, or 0 when the field is missing.
     */
    private long birthday;
    private String avatar;
    /**
     * fetchUserProfile sets this to -1 when the JSON gender is absent or null, which keeps that
     * case apart from a returned 0.
     */
    private int gender;
    private List<ClassItem> classes = new ArrayList<>();
    private boolean genderModified;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isGenderModified() {
        return genderModified;
    }

    public void setGenderModified(boolean genderModified) {
        this.genderModified = genderModified;
    }
}
