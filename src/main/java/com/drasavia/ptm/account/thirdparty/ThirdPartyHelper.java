package com.drasavia.ptm.account.thirdparty;

import android.content.Intent;

import com.drasavia.android.ptm.base.BaseFragment;
import com.fqj.sdk.social.SocialSdk;
import com.fqj.sdk.social.SocialType;

/**
 * Signs in through one third-party service; the answer goes to a ThirdPartyLoginCallback for the
 * fragment.
 */
public abstract class ThirdPartyHelper {
    private final BaseFragment fragment;
    private final SocialType type;

    protected ThirdPartyHelper(BaseFragment fragment, SocialType type) {
        this.fragment = fragment;
        this.type = type;
    }

    public void login() {
        SocialSdk.login(fragment.getActivity(), type, new ThirdPartyLoginCallback(fragment));
    }

    /**
     * True when the result belonged to this sign-in.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return SocialSdk.onActivityResult(requestCode, resultCode, data);
    }
}
