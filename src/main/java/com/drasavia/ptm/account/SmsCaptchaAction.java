/*
 * Captcha action for SMS login: it reports type 2, shows the captcha hint, and on a complete code
 * verifies it and logs in on the fragment's loading helper. Verification yields an SMS token that
 * the login call needs, and the login's integer result is handed to AccountRouter. Errors first
 * reach handleError, which shows the no-network dialog for code -3 and leaves others to the
 * fragment.
 */
package com.drasavia.ptm.account;

import android.content.Context;

import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.ptm.account.service.model.CaptchaResult;

import java.util.concurrent.Callable;

public class SmsCaptchaAction implements CaptchaAction {

    @Override
    public CharSequence getHint(CaptchaInputFragment fragment) {
        return fragment.getString(AccountRes.AccountStringRes.hint_captcha);
    }

    @Override
    public int getActionType(CaptchaInputFragment fragment) {
        return 2;
    }

    @Override
    public void sendCaptcha(final CaptchaInputFragment fragment, final String mobile, final String captcha) {
        // The context is taken on the calling thread before the background work starts.
        final Context context = fragment.getContext();
        fragment.getLoadingHelper().execute(new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
                return verifyAndLogin();
            }

            public Integer verifyAndLogin() throws Exception {

                // Two calls in order: the token from verifySmsToken is needed by loginWithSmsCode,
                // and an exception from the first skips the login.
                CaptchaResult result = AccountService.create(context).verifySmsToken(mobile, captcha, 2);
                return AccountService.create(context).loginWithSmsCode(mobile, captcha, result.getSmsToken());
            }
        }, new AsyncCallback<Integer>() {

            @Override
            public void onResult(Integer result, Exception error) {
                // Hides the dialog the fragment showed when input completed, on success and on
                // failure.
                fragment.hideLoading();
                if (error != null) {
                    fragment.handleException(error);
                } else {
                    assert result != null;
                    AccountRouter router = new AccountRouter(fragment, result);
                    router.start();
                }
            }
        });
    }

    @Override
    public boolean handleError(CaptchaInputFragment fragment, Exception error) {
        // Returning true tells the fragment the error is consumed, skipping its default handling.
        error.printStackTrace();
        // 网络异常
        if (error instanceof ApiException2 && ((ApiException2) error).getCode() == -3) {
            new NoNetDialog(fragment.getContext()).show();
            return true;
        }
        return false;
    }
}
