/*
 * Plugs into MobileValidateFragment and CaptchaInputFragment to run a code check that ends in
 * ResetPasswordFragment. After the phone number is submitted, it opens CaptchaInputFragment with
 * the number and this class. The entered code is then verified on a background task with action
 * type 3. The SMS token returned by that check is forwarded to ResetPasswordFragment with view
 * type 2.
 */
package com.drasavia.ptm.account;

import android.content.Context;
import android.os.Bundle;

import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.ptm.account.service.model.CaptchaResult;

import java.util.concurrent.Callable;

/**
 * <p/>
 * <pre>
 *     描述: 手机号验证码校验流程
 * </pre>
 */

public class CaptchaStepHandler implements CaptchaAction, MobileValidateAction {

  @Override
  public CharSequence getDescription(MobileValidateFragment fragment) {
    return fragment.getString(R.string.code_mobile_validate);
  }

  @Override
  public boolean shouldShowPolice(MobileValidateFragment fragment) {
    return false;
  }

  @Override
  public CharSequence getButtonText(MobileValidateFragment fragment) {
    return fragment.getString(R.string.next_step);
  }

  @Override
  public void onPhoneSubmitted(MobileValidateFragment fragment,
                               String phoneNum) {
    // Starts with request code 100. The arguments carry both the number and this handler class.
    ShellActivity
        .startForResult(100,
            new ShellActivity.Config(fragment.getContext())
                .setFragment(CaptchaInputFragment.class)
                .setArguments(CaptchaInputFragment.newArguments(phoneNum,
                    CaptchaStepHandler.class)));
  }

  @Override
  public CharSequence getHint(CaptchaInputFragment fragment) {
    return fragment.getString(R.string.hint_captcha);
  }

  @Override
  public int getActionType(CaptchaInputFragment fragment) {
    // This 3 must match the action type passed to verifySmsToken below; the two go together.
    return 3;
  }

  @Override
  public void sendCaptcha(final CaptchaInputFragment fragment,
                                     final String mobile, final String captcha) {
    final Context context = fragment.getContext();
    fragment.getLoadingHelper().execute(new Callable<CaptchaResult>() {

      @Override
      public CaptchaResult call() throws Exception {
        return AccountService.create(context)
            .verifySmsToken(mobile, captcha, 3);
      }
    }, new AsyncCallback<CaptchaResult>() {
      @Override
      public void onComplete(CaptchaResult result, Exception e) {
        // Loading is hidden before either branch, so it is cleared on success and on failure
        // alike.
        fragment.hideLoading();
        if (e != null){
          fragment.handleException(e);
        }else {
          assert result != null;
          // The token returned by verification is what allows the next screen to continue.
          openSmsVerify(fragment,mobile,result.getSmsToken());
        }
      }
    });
  }

  /**
   * Packs the mobile, view type 2 and the SMS token under the extra_ keys, then starts
   * ResetPasswordFragment with request code 100.
   */
  private void openSmsVerify(CaptchaInputFragment fragment,String mobile,String smsToken){
    Bundle args = new Bundle();
    args.putString("extra_mobile",mobile);
    args.putInt("extra_view_type", 2);
    args.putString("extra_sms_token", smsToken);
    ShellActivity
        .startForResult(100,
            new ShellActivity.Config(fragment.getContext())
                .setFragment(ResetPasswordFragment.class)
                .setArguments(args));
  }

  @Override
  public boolean handleError(CaptchaInputFragment fragment, Exception e) {
    // Handles no error itself and returns false for every exception.
    return false;
  }
}
