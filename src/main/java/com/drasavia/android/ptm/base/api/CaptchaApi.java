package com.drasavia.android.ptm.base.api;

/**
 * The SMS captcha calls (sendSmsCaptcha, validateSmsCaptcha), which BaseApi holds.
 */
public class CaptchaApi extends BaseApi {
}
