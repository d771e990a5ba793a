/*
 * Picks the next account-setup page from an integer stage: the nickname, gender or avatar page,
 * each opened in registration mode through ShellActivity, or the home screen from the app's intent
 * provider. Every branch then finishes the host fragment.
 */
package com.drasavia.ptm.account;

import android.content.Intent;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.android.ptm.base.ShellActivity;

public class AccountRouter {
    private BaseFragment host;
    private int stage;
    public AccountRouter(BaseFragment fragment, int stage) {
        this.host = fragment;
        this.stage = stage;
    }

    public void start() {
        routeByStage();
    }

    private void routeByStage() {
        // Stages 0, 2 and 6 go to the nickname page; any other value is decoded from its low bits
        // below.
        if (stage == 0 || stage == 0x6 || stage == 0x2) {
            ShellActivity.start(new ShellActivity.Config(host.getContext())
                    .setFragment(NickNameFragment.class)
                    .setArguments(NickNameFragment.buildRegisterArgs(true))
            );
            host.finishWithResultCode(1);
        } else {
            // Example: stage 7, or 15, whose low three bits are also 7, goes straight home.
            int state = stage & 0x7;
            if (state == 0x7) {
                openHome();
                return;
            }
            // 处理性别选择如果需要
            if (state > 0x1) {
                // Example: stage 3 gives 3 & 5 = 1, the gender page; stage 4 gives 4 & 5 = 4, the
                // avatar page.
                state = stage & 0x5;
            } else {
                // Example: stage 1 stays 1, the gender page; stage 8 gives 0 and falls through to
                // home.
                state = stage & 0x1;
            }
            if (state == 0x1 || state == 0x3) {
                ShellActivity.start(new ShellActivity.Config(host.getContext())
                        .setFragment(GenderSelectFragment.class)
                        .setArguments(GenderSelectFragment.createArguments(true))
                );
                host.finishActivity();
                return;
            }

            // 处理头像
            if (state == 0x5 || state == 0x4) {
                ShellActivity.start(new ShellActivity.Config(host.getContext())
                        .setFragment(AvatarFragment.class)
                        .setArguments(AvatarFragment.buildArguments(true))
                );
                host.finishWithResultCode(1);
                return;
            }
            openHome();
        }
    }

    private void openHome() {
        AppDelegateProxy delegate = AppDelegateProxy.from(host.getContext());
        IntentProvider intentProvider = delegate.getIntentProvider();
        Intent i = intentProvider.getHomeIntent(host.getContext());
        host.startActivity(i);
        host.finishWithResultCode(1);
    }
}
