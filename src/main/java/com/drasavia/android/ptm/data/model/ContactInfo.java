package com.drasavia.android.ptm.data.model;

/**
 * The forward addresses of a session (a row of tbl_session_forwards): phone is the forward URL
 * and email the fallback URL.
 */
public class ContactInfo {
    private String sessionKey;
    private String phone;
    private String email;

    public ContactInfo() {
    }

    public ContactInfo(String sessionKey, String phone, String email) {
        this.sessionKey = sessionKey;
        this.phone = phone;
        this.email = email;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
