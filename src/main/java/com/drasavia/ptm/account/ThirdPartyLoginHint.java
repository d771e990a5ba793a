/*
 * Returns the verify-mobile hint for the captcha input screen, read as a string resource through
 * that fragment.
 */
package com.drasavia.ptm.account;

/**
 * 第三方登录输入手机号辅助类
 */

public class ThirdPartyLoginHint extends ThirdPartyBindHelper {

    @Override
    public CharSequence getHint(CaptchaInputFragment fragment) {
        return fragment.getString(AccountRes.StringIds.third_party_login_verify_mobile);
    }

}
