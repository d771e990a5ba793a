package com.drasavia.ptm.account.service.model;

/**
 * The outcome of an SMS captcha check: the token the server gives for the verified code.
 */
public class CaptchaResult {
    private String smsToken;

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }
}
