/*
 * Immutable pair of an owner account and a user token, used as the model Glide loads a user's
 * details for; equality and hashing rest on both strings.
 */
package com.drasavia.ptm.contacts.biz.strangers;

import android.text.TextUtils;

import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;

/**
 * 当前账号（owner）眼中的一个用户
 */
public class DefaultStrangerSource implements StrangerSource {
    private final String owner;
    private final String userToken;

    public DefaultStrangerSource(String owner, String userToken) {
        this.owner = owner;
        this.userToken = userToken;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public String getUserToken() {
        return userToken;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StrangerSource)) {
            return false;
        }
        StrangerSource other = (StrangerSource) o;
        // Accepts any StrangerSource, so another implementation with the same owner and token
        // compares equal.
        return TextUtils.equals(owner, other.getOwner()) && TextUtils.equals(userToken, other.getUserToken());
    }

    @Override
    public int hashCode() {
        // Hashes the same "owner@token" string the user loader and StrangerActions key by, e.g.
        // "u1@t9"; a null part becomes "null".
        return (owner + "@" + userToken).hashCode();
    }

    @Override
    public String toString() {
        return owner + "@" + userToken;
    }
}
