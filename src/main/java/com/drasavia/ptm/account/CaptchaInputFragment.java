/*
 * Screen where the user types an SMS code for a mobile number: the CaptchaAction class named in
 * its arguments is created by reflection and supplies the hint, the request type and what happens
 * to the entered code. On start it either requests a code or, if one was sent recently, resumes
 * the resend countdown. A completed input goes to the action's sendCaptcha, which later calls
 * hideLoading and may hand errors back through handleException. Remaining countdown seconds live
 * in static fields shared by every instance, one for type 2 actions and one for all others, so a
 * reopened screen continues where the last one stopped.
 */
package com.drasavia.ptm.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.android.ptm.base.widget.VerifyCodeRelativeLayout;

/**
 * 短信输入界面
 */
public class CaptchaInputFragment extends BaseMobileFragment {
    /**
     * Static so the value outlives this fragment; 60 means no countdown is in progress, and
     * setupListeners treats any other value as a recent send.
     */
    public static int countdownSecondsType2 = 60;   //类型为2的action剩余的倒计时秒数
    public static int countdownSecondsOther = 60; //其它类型的action剩余的倒计时秒数

    private String mobile;
    private VerifyCodeRelativeLayout verifyCodeView;
    private TextView mobileText;
    private TextView sendCodeText;
    private TextView actionDescText;
    private CaptchaAction action;
    private CountDownTimer countDownTimer;
    private GifLoadingDialog loadingDialog;
    /**
     * Set once the view or fragment is destroyed; the timer is not cancelled then, so its
     * callbacks check this before touching views while still updating the static seconds.
     */
    private boolean destroyed = false;

    /**
     * The action travels as a class name, so the class needs a public no-argument constructor for
     * createAction to build it.
     */
    public static Bundle newArguments(String mobile, Class<? extends CaptchaAction> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_mobile", mobile);
        bundle.putString("extra_action", cls.getName());
        return bundle;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 1 from a launched screen is passed on to this screen's caller; the
        // method still reports the result as not consumed.
        if (resultCode == 1) {
            finishWithResultCode(1);
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.fragment_input_captcha;
    }

    @Override
    protected void initViews(View view) {
        // Without arguments, an action name or a buildable action the screen cannot work, so the
        // hosting activity is closed before any view is looked up.
        Bundle arguments = getArguments();
        if (arguments == null) {
            finishActivity();
            return;
        }
        String actionName = arguments.getString("extra_action");
        if (TextUtils.isEmpty(actionName)) {
            finishActivity();
            return;
        }
        mobile = getArguments().getString("extra_mobile");
        action = createAction(actionName);
        if (action == null) {
            finishActivity();
            return;
        }
        mobileText = view.findViewById(AccountRes.ViewIds.tv_mobile);
        sendCodeText = view.findViewById(AccountRes.ViewIds.tv_send_check_code);
        verifyCodeView = view.findViewById(AccountRes.ViewIds.verify_code_view);
        actionDescText = view.findViewById(AccountRes.ViewIds.tv_action_description);

        mobileText.setText(mobile);
        actionDescText.setText(action.getHint(this));
        setupListeners();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onRequestError(Exception error) {
        // A null error is treated as a successful code request: the keyboard opens on the code
        // input and the resend countdown starts.
        if (error != null) {
            handleException(error);
        } else {
            verifyCodeView.openInput(getActivity());
            startCountdown();
        }
    }

    @Override
    public void handleException(Exception e) {
        // The action gets the first chance; true means it consumed the error and the default
        // handling is skipped.
        if (action.handleError(this, e)) {
            return;
        }
        super.handleException(e);
    }

    private CaptchaAction createAction(String action) {
        try {
            // Reflection failures are printed and turned into null, which initViews answers by
            // closing the activity.
            Class cls = Class.forName(action);
            return (CaptchaAction) cls.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | java.lang.InstantiationException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void setupListeners() {
        loadingDialog = new GifLoadingDialog(getContext());
        sendCodeText.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                //重新发送验证码之前先清空下里面的内容
                verifyCodeView.clearContent();
                requestCaptcha();
            }
        });
        verifyCodeView.setInputCompleteListener(new VerifyCodeRelativeLayout.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                // The loading dialog stays up until the action calls hideLoading from its result
                // callback.
                showLoading();
                adjustResizeInput();
                action.sendCaptcha(CaptchaInputFragment.this, mobile, verifyCodeView.getEditContent());
            }

            @Override
            public void onInputCleared() {
            }
        });
        // Both branches apply the same rule to their own counter: when ClickUtils reports a fast
        // request for this number, or the counter is not at 60, the old countdown is resumed with
        // a toast instead of sending a new code. For example, leaving the screen with 42 seconds
        // left and coming back shows the toast and counts down from 42.
        if (action.getActionType(this) == 2) {
            if (ClickUtils.isFastRequest(mobile) || countdownSecondsType2 != 60) {
                showToast(getString(AccountRes.AccountStringRes.send_captcha_often));
                startCountdown();
            } else {
                requestCaptcha();
            }
        } else {
            if (ClickUtils.isFastRequest(mobile) || countdownSecondsOther != 60) {
                showToast(getString(AccountRes.AccountStringRes.send_captcha_often));
                startCountdown();
            } else {
                requestCaptcha();
            }
        }
    }

    private void startCountdown() {
        // An earlier timer is cancelled first so two timers do not write to the same counter.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        int time;
        //根据action的类型区分计数器的秒数
        if (action.getActionType(this) == 2) {
            time = countdownSecondsType2;
        } else {
            time = countdownSecondsOther;
        }
        // One-second interval; a stored value of 0 gives a zero-length timer that goes straight to
        // onFinish and resets the counter to 60.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //根据action的类型区分计数器的秒数
                if (action.getActionType(CaptchaInputFragment.this) == 2) {
                    // Integer division floors the remaining milliseconds, e.g. 41999 becomes 41,
                    // and the stored value lets a later countdown resume from there.
                    countdownSecondsType2 = (int) (millisUntilFinished / 1000);
                } else {
                    countdownSecondsOther = (int) (millisUntilFinished / 1000);
                }
                if (!destroyed) {
                    sendCodeText.setText(getString(AccountRes.AccountStringRes.rest_captcha_millis, millisUntilFinished / 1000));
                    sendCodeText.setTextColor(getResources().getColor(AccountRes.ColorIds.color_FFC0A0));
                    // The button stays unclickable until onFinish.
                    sendCodeText.setClickable(false);
                }
            }

            @Override
            public void onFinish() {
                //根据action的类型区分计数器的秒数
                if (action.getActionType(CaptchaInputFragment.this) == 2) {
                    // Back to 60 so the next setupListeners sends a fresh code instead of
                    // resuming.
                    countdownSecondsType2 = 60;
                } else {
                    countdownSecondsOther = 60;
                }
                if (!destroyed) {
                    sendCodeText.setText(getString(AccountRes.AccountStringRes.rest_captcha));
                    sendCodeText.setTextColor(getResources().getColor(AccountRes.ColorIds.color_FF6214));
                    sendCodeText.setClickable(true);
                }
                cancelCountdown();
            }
        };
        countDownTimer.start();
    }

    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void requestCaptcha() {
        // sendVerifyCode comes from the base class; the action's type selects the kind of code
        // requested.
        sendVerifyCode(mobile, action.getActionType(this));
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    private void showLoading() {
        loadingDialog.show();
    }

    /**
     * Protected so actions in this package, such as SmsCaptchaAction, can close the dialog once
     * their request ends.
     */
    protected void hideLoading() {
        loadingDialog.cancel();
    }
}
