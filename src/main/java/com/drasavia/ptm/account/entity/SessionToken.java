/*
 * Holds one token string, set only by the constructor and read back unchanged.
 */
package com.drasavia.ptm.account.entity;

public class SessionToken {
    private String token = "";

    public SessionToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
