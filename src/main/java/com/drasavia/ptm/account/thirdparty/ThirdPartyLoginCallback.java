/*
 * Receives results from the social login SDK and turns a WeChat or QQ result into a server login.
 * login picks the source number, app id and token key for the platform and hands them to
 * loginWithThirdParty. That method runs AccountService.thirdPartyLogin on the activity's async
 * caller while a progress indicator is shown. The result code then chooses one of three
 * follow-ups: a mobile validation screen, a captcha screen or AccountRouter. The fragment is held
 * weakly and checked through getFragment and getActivity before use, so a closed screen makes the
 * flow stop instead of touching a dead UI.
 */
package com.drasavia.ptm.account.thirdparty;

import android.os.Bundle;
import android.os.SystemClock;

import com.fqj.sdk.social.SocialType;
import com.fqj.sdk.social.listener.SocialLoginListener;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.AccountRes;
import com.drasavia.ptm.account.AccountRouter;
import com.drasavia.ptm.account.CaptchaInputFragment;
import com.drasavia.ptm.account.MobileValidateFragment;
import com.drasavia.ptm.account.ThirdPartyBindHelper;
import com.drasavia.ptm.account.ThirdPartyLoginHint;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.ptm.account.service.model.ThirdPartyLoginResult;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.Callable;

public class ThirdPartyLoginCallback implements SocialLoginListener
{
    /**
     * Weak so that a pending social SDK callback does not keep a closed fragment in memory; it is
     * read only through getFragment.
     */
    private WeakReference<BaseFragment> fragmentRef;

    ThirdPartyLoginCallback(BaseFragment fragment)
    {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void appNotInstalled()
    {
        try
        {
            // showToast throws if the fragment is gone or its activity is null or destroyed; the
            // catch drops the toast in that case.
            showToast(AccountRes.AccountStringRes.weixin_not_installed);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void login(SocialType socialType, Map<String, String> resultMap)
    {
        try
        {
            // WEIXIN sends source 1 with the "code" entry of the result map, and QQ sends source 2
            // with "access_token"; any other type is ignored.
            switch (socialType)
            {
            case WEIXIN:
                SystemClock.sleep(500);
                loginWithThirdParty(1, "YOUR_WEIXIN_APP_ID", resultMap.get
                        ("code"));
                break;
            case QQ:
                loginWithThirdParty(2, "YOUR_QQ_APP_ID", resultMap.get
                        ("access_token"));
                break;
            default:
                break;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void loginCancel(SocialType socialType)
    {
    }

    @Override
    public void loginError(SocialType socialType, String message)
    {
    }

    private void loginWithThirdParty(final int source, final String appId, final String token)
    {
        final BaseFragment fragment;
        final BaseActivity activity;
        try
        {
            // getActivity resolves the fragment first, so a collected or detached fragment, a null
            // activity or a destroyed one all end the login here, before any progress is shown.
            activity = getActivity();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }

        try
        {
            fragment = getFragment();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }
        // Every path that reaches onResult hides this progress first, whether the call failed or
        // not.
        activity.showProgress();
        activity.getAsyncCaller().execute(new Callable<ThirdPartyLoginResult>()
        {
            @Override
            public ThirdPartyLoginResult call() throws Exception
            {
                SystemClock.sleep(1000);
                // Runs through the async caller; the returned result or thrown exception arrives
                // in onResult below.
                return AccountService.create(activity).thirdPartyLogin(source, appId, token);
            }
        }, new AsyncCallback<ThirdPartyLoginResult>()
        {
            @Override
            public void onResult(ThirdPartyLoginResult result, Exception error)
            {
                activity.hideProgress();
                if (error != null)
                {
                    // Errors from the service call go to the fragment captured before the call
                    // started, not one resolved again.
                    fragment.handleException(error);
                }
                else
                {
                    assert result != null;
                    // A code of Integer.MIN_VALUE opens MobileValidateFragment with
                    // ThirdPartyBindHelper, and 1073741824 opens CaptchaInputFragment for
                    // result.mobile with ThirdPartyLoginHint; any other code goes to
                    // AccountRouter. Both screen branches pass the same three extras and request
                    // code 100.
                    if (result.code == Integer.MIN_VALUE)
                    {
                        Bundle args = MobileValidateFragment.createArguments(ThirdPartyBindHelper.class);
                        args.putString("extra_open_id", result.openId);
                        args.putString("extra_third_party_app_id", appId);
                        args.putInt("extra_third_party_source", source);
                        ShellActivity.startForResult(100,
                                new ShellActivity
                                        .Config(activity)
                                        .setFragment(MobileValidateFragment.class)
                                        .setArguments(args));
                    }
                    else if (result.code == 1073741824)
                    {
                        Bundle args = CaptchaInputFragment.newArguments(result.mobile, ThirdPartyLoginHint.class);
                        args.putString("extra_open_id", result.openId);
                        args.putString("extra_third_party_app_id", appId);
                        args.putInt("extra_third_party_source", source);
                        ShellActivity.startForResult(100,
                                new ShellActivity
                                        .Config(activity)
                                        .setFragment(CaptchaInputFragment.class)
                                        .setArguments(args));
                    }
                    else
                    {
                        try
                        {
                            // The fragment is resolved again here because it may have been
                            // detached while the call ran; in that case the exception is passed to
                            // the account info handler instead.
                            new AccountRouter(getFragment(), result.code).start();
                        }
                        catch (Exception ex)
                        {
                            AppDelegateProxy.from(activity).getAccountInfo().handleException(ex);
                        }
                    }
                }

            }
        });
    }

    /**
     * Fails with an exception rather than returning null, so callers can abort with one catch; the
     * fragment checks in getFragment run before the activity checks.
     */
    private BaseActivity getActivity() throws Exception
    {
        BaseActivity activity = getFragment().getBaseActivity();
        if (activity == null)
            throw new Exception("Activity is null");
        if (activity.isDestroyed())
            throw new Exception("Activity is destroyed");
        return activity;
    }

    /**
     * Throws when the weak reference has been cleared or the fragment is detached; callers treat
     * either case as the end of the flow.
     */
    private BaseFragment getFragment() throws Exception
    {
        BaseFragment fragment = fragmentRef.get();
        if (fragment == null)
            throw new Exception("Fragment is null");
        if (fragment.isDetached())
            throw new Exception("Fragment is detached");
        return fragment;
    }

    private void showToast(int message) throws Exception
    {
        getActivity().toast(message);
    }
}
