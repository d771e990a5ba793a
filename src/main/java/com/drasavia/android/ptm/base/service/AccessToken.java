/*
 * Immutable value built from the speech token answer; each field is public and final, set once by
 * the constructor without checks, so empty or zero values pass through.
 */
package com.drasavia.android.ptm.base.service;

/**
 * A speech service credential; both times are in seconds.
 */
public class AccessToken {

    public final String appKey;
    public final String accessToken;
    public final int createTime;
    public final int expireTime;

    public AccessToken(String appKey, String accessToken, int createTime, int expireTime) {
        this.appKey = appKey;
        this.accessToken = accessToken;
        this.createTime = createTime;
        this.expireTime = expireTime;
    }
}
