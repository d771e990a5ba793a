package com.drasavia.ptm.account.service.model;

/**
 * The outcome of a third-party login. code is the fill status of a finished login, or
 * Integer.MIN_VALUE when the account still needs a phone bound (openId set), or 1073741824 when
 * the binding expired and the phone must be verified again (mobile and openId set).
 */
public class ThirdPartyLoginResult {
    public final int code;
    public final String openId;
    public final String mobile;

    public ThirdPartyLoginResult(int code) {
        this(null, null, code);
    }

    public ThirdPartyLoginResult(String openId, int code) {
        this(null, openId, code);
    }

    public ThirdPartyLoginResult(String mobile, String openId, int code) {
        this.mobile = mobile;
        this.openId = openId;
        this.code = code;
    }
}
