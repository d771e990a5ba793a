/*
 * Binds the shared third-party sign-in flow to WeChat by passing SocialType.WEIXIN to
 * ThirdPartyHelper.
 */
package com.drasavia.ptm.account.thirdparty;

import com.drasavia.android.ptm.base.BaseFragment;
import com.fqj.sdk.social.SocialType;

/**
 * WeChat sign-in.
 */
public class WxLoginHelper extends ThirdPartyHelper {
    public WxLoginHelper(BaseFragment fragment) {
        super(fragment, SocialType.WEIXIN);
    }
}
