/*
 * Mutable holder for a session key with its forward URL and fallback URL, set by the constructor
 * or by setters without checks.
 */
package com.drasavia.android.ptm.data.model;

/**
 * The forward addresses of a session (a row of tbl_session_forwards).
 */
public class ContactInfo {
    private String sessionKey;
    private String forwardUrl;
    private String fallbackUrl;

    /**
     * Leaves all three fields null for filling by setters; a SessionBundle may also carry no
     * ContactInfo at all.
     */
    public ContactInfo() {
    }

    public ContactInfo(String sessionKey, String forwardUrl, String fallbackUrl) {
        this.sessionKey = sessionKey;
        this.forwardUrl = forwardUrl;
        this.fallbackUrl = fallbackUrl;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
    }

}
