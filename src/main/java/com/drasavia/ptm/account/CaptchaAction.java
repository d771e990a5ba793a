/*
 * Strategy plugged into CaptchaInputFragment: supplies its request type and hint, submits the
 * entered code, and can consume errors.
 */
package com.drasavia.ptm.account;

public interface CaptchaAction {

    int getActionType(CaptchaInputFragment fragment);

    CharSequence getHint(CaptchaInputFragment fragment);

    void sendCaptcha(CaptchaInputFragment fragment, String mobile, String captcha);

    boolean handleError(CaptchaInputFragment fragment, Exception e);
}
