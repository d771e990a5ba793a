/*
 * Binds a mobile number to a third-party login across two pages. On the phone page,
 * onPhoneSubmitted checks the number in the background and, on success, opens CaptchaInputFragment
 * with the open id, app id and source copied into its arguments along with this class. On the
 * captcha page, sendCaptcha reads those back, adds the SMS token stored in preferences and calls
 * bindThirdAccount. Its integer result goes to AccountRouter to choose the next page, so fragment
 * arguments carry the ids from the first step to the second.
 */
package com.drasavia.ptm.account;

import android.content.Context;
import android.os.Bundle;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountService;

import java.util.concurrent.Callable;

public class ThirdPartyBindHelper implements CaptchaAction, MobileValidateAction {

    @Override
    public CharSequence getDescription(MobileValidateFragment host) {
        return host.getString(AccountRes.AccountStringRes.third_party_bind_mobile);
    }

    @Override
    public CharSequence getButtonText(MobileValidateFragment host) {
        return host.getString(AccountRes.AccountStringRes.get_captcha);
    }

    @Override
    public void onPhoneSubmitted(MobileValidateFragment host, String phone) {
        Bundle b = host.getArguments();
        // Without arguments there is no open id, so the submit is ignored before any progress
        // shows.
        if (b == null) {
            return;
        }
        String openId = b.getString("extra_open_id");
        String appId = b.getString("extra_third_party_app_id");
        // getInt gives 0 when the source is absent.
        int source = b.getInt("extra_third_party_source");
        Context context = host.getContext();
        host.showProgress();
        host.getLoadingHelper().runAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                AccountService srv = AccountService.create(context);
                // Only checks the phone against the open id and app id; binding waits for the captcha.
                srv.checkMobileBindOtherThird(phone, openId, appId);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception error) {
                host.hideProgress();
                if (error != null) {
                    host.handleException(error);
                } else {
                    // The captcha page opens only after the check succeeds; on error, nothing here
                    // navigates away from the phone page.
                    openBindMobilePage(host, phone, openId, appId, source);
                }
            }
        });
    }

    @Override
    public CharSequence getHint(CaptchaInputFragment host) {
        return host.getString(AccountRes.AccountStringRes.hint_captcha);
    }

    @Override
    public void sendCaptcha(CaptchaInputFragment host, String phone, String captcha) {
        Bundle b = host.getArguments();
        if (b == null) {
            return;
        }
        Context context = host.getContext();
        // The SMS token comes from preferences under smsToken, not from the fragment arguments.
        String smsToken = PreferenceHelper.getInstance(context).getString("smsToken");
        String openId = b.getString("extra_open_id");
        int source = b.getInt("extra_third_party_source");
        String appId = b.getString("extra_third_party_app_id");
        host.getLoadingHelper().runAsync(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                AccountService service = AccountService.create(context);
                return service.bindThirdAccount(phone, captcha,
                        smsToken, openId, source, appId);
            }
        }, new AsyncCallback<Integer>() {
            @Override
            public void onComplete(Integer stage, Exception error) {
                host.hideLoading();
                if (error != null) {
                   host.handleException(error);
                } else {
                    assert stage != null;
                    // A successful bind must return a stage, which is unboxed into AccountRouter.
                    // The router opens the nickname, gender, avatar or home page from it and
                    // finishes the host.
                    AccountRouter router = new AccountRouter(host, stage);
                    router.start();
                }

            }
        });
    }

    private void openBindMobilePage(MobileValidateFragment host, String mobile, String openId, String appId, int source) {
        // The keys set here must match those read back in sendCaptcha.
        Bundle b = CaptchaInputFragment.newArguments(mobile, ThirdPartyBindHelper.class);
        b.putString("extra_third_party_app_id", appId);
        b.putString("extra_open_id", openId);
        b.putInt("extra_third_party_source", source);
        ShellActivity.Config config = new ShellActivity.Config(host.getContext())
                .setFragment(CaptchaInputFragment.class)
                .setArguments(b);
        ShellActivity.startForResult(100, config);
    }

    @Override
    public boolean handleError(CaptchaInputFragment host, Exception error) {
        return false;
    }

    @Override
    public int getActionType(CaptchaInputFragment fragment) {
        return 4;
    }

    @Override
    public boolean shouldShowPolice(MobileValidateFragment host) {
        return true;
    }
}
