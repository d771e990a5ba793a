/*
 * A plain mutable holder of three strings with one getter and setter each; nothing checks or
 * defaults them, so unset fields read as null.
 */
package com.drasavia.android.ptm.rnmodules;

/**
 * The signed-in user as JS reads it: name, avatar and gender.
 */
public class UserInfo {
    private String name;
    private String avatar;
    private String gender;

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
