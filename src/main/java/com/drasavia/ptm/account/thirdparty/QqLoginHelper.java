package com.drasavia.ptm.account.thirdparty;

import com.drasavia.android.ptm.base.BaseFragment;
import com.fqj.sdk.social.SocialType;

/**
 * QQ sign-in; its answer comes back through the fragment's activity result.
 */
public class QqLoginHelper extends ThirdPartyHelper {
    public QqLoginHelper(BaseFragment fragment) {
        super(fragment, SocialType.QQ);
    }
}
