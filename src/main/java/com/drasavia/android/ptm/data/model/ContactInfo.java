package com.drasavia.android.ptm.data.model;

/**
 * The forward addresses of a session (a row of tbl_session_forwards): name is the session key,
 * phone the forward URL and email the fallback URL.
 */
public class ContactInfo {
    private String name;
    private String phone;
    private String email;

    public ContactInfo() {
    }

    public ContactInfo(String name, String phone, String email) {
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
