package com.drasavia.android.ptm.im.executor;

import com.drasavia.android.ptm.data.model.ContactInfo;

/**
 * Where a session forwards to: its forward URL (token) and fallback URL (server).
 */
public class ImLoginInfo {

    private final String token;
    private final String server;

    public ImLoginInfo(ContactInfo contactInfo) {
        this.token = contactInfo.getForwardUrl();
        this.server = contactInfo.getFallbackUrl();
    }

    public String getToken() {
        return token;
    }

    public String getServer() {
        return server;
    }
}
