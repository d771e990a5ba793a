/*
 * Login screen with two modes held in loginMode: 1 checks phone and password and logs in directly,
 * 2 checks the phone and opens CaptchaInputFragment with SmsCaptchaAction in a ShellActivity for
 * request code 100. A password login runs AccountService on the loading helper and, on success,
 * saves the number and starts the home screen; a captcha result of 1 closes this activity. Text
 * watchers cap both inputs and keep the login button enabled only when the fields are long enough
 * for the current mode. The screen also asks for the phone-state permission, closing itself if
 * refused, and starts an update check.
 */
package com.drasavia.ptm.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BackTitleBar;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.update.UpdateChecker;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.util.ValidationUtils;
import com.drasavia.android.ptm.base.widget.JLBPhoneEditText;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.ptm.account.thirdparty.QqLoginHelper;
import com.drasavia.ptm.account.thirdparty.ThirdPartyHelper;
import com.drasavia.ptm.account.thirdparty.WxLoginHelper;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import com.drasavia.android.ptm.base.medias.picker.PermissionRequester;

import java.util.concurrent.Callable;

public class LoginFragment extends BaseMobileFragment implements View.OnClickListener {

    private LinearLayout pwdLayout;
    private JLBPhoneEditText phoneEdit;
    private EditText pwdEdit;
    private TextView loginButton;
    private TextView policeText;
    private TextView forgetPwdText;
    private TextView loginDescText;
    private ImageButton qqButton;
    private ImageButton wxButton;
    private ImageButton eyeButton;

    private TextView loginTypeButton;
    private ThirdPartyHelper thirdPartyHelper;
    /**
     * Only read by the toggle branch of onClick, which flips it between 2 and 1 together with
     * loginMode.
     */
    private long loginTypeValue = 2; //1 for password , 2 for captcha
    private int loginMode = 2;
    /**
     * When true, the next eye click shows the password as plain text; the flag flips after each
     * click.
     */
    private boolean passwordVisible = true;

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.login_fragment;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Third-party results are checked first; only the QQ helper is kept in this field, since
        // the WeChat helper is created per click.
        if (thirdPartyHelper != null && thirdPartyHelper.handleActivityResult(requestCode, resultCode, data)) {
            return true;
        }
        // Request 100 is the captcha screen; its result code 1 ends this screen as well.
        if (requestCode == 100) {
            if (resultCode == 1) {
                finishActivity();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTitleBarUpdated(ViewGroup container, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(container, titleBar);
    }

    @Override
    protected void initViews(View view) {
        String[] requestPermissionString = new String[]{Manifest.permission.READ_PHONE_STATE};
        getBaseActivity().requestPermissions(requestPermissionString, new PermissionRequester.Callback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean granted) {
                // Refusing the phone-state permission closes the login screen.
                if (!granted) finishActivity();
            }
        });
        ((BackTitleBar) getTitleBar2()).setBackButtonVisible(false);
        getTitleBar().hide();
        pwdLayout = view.findViewById(AccountRes.ViewIds.ll_pwd);
        policeText = view.findViewById(AccountRes.ViewIds.tv_police);
        phoneEdit = view.findViewById(AccountRes.ViewIds.edit_mobile);
        pwdEdit = view.findViewById(AccountRes.ViewIds.edit_pwd);
        loginButton = view.findViewById(AccountRes.ViewIds.tv_login);
        forgetPwdText = view.findViewById(AccountRes.ViewIds.tv_forget_pwd);
        loginDescText = view.findViewById(AccountRes.ViewIds.tv_login_desc);
        qqButton = view.findViewById(AccountRes.ViewIds.img_qq);
        wxButton = view.findViewById(AccountRes.ViewIds.img_wx);
        eyeButton = view.findViewById(AccountRes.ViewIds.img_eye);
        loginTypeButton = view.findViewById(AccountRes.ViewIds.tv_login_type);
        loginDescText.setVisibility(View.GONE);
        // Third-party login controls are hidden, though their buttons still get click handlers
        // below.
        view.findViewById(AccountRes.ViewIds.third_party_login_hint).setVisibility(View.GONE);
        view.findViewById(AccountRes.ViewIds.third_party_login).setVisibility(View.GONE);
        policeText.setText(new AgreementTextProvider(getActivity()).buildAgreementText(AgreementTextProvider.AgreementType.Login));
        policeText.setMovementMethod(LinkMovementMethod.getInstance());
        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        wxButton.setOnClickListener(this);
        eyeButton.setOnClickListener(this);
        loginTypeButton.setOnClickListener(this);

        setupInputs();
        // Runs an update check each time the views are set up.
        UpdateChecker checker = new UpdateChecker(getBaseActivity(), false, null);
        checker.check();
    }

    @Override
    public void onClick(View v) {
        // Guards against clicks after detach and, through ClickUtils, against repeated taps.
        if (getContext() == null) return;
        if (ClickUtils.isFastClick()) return;
        if (v == loginButton) {
            String password = pwdEdit.getText().toString();
            String phone =  phoneEdit.getPhoneText();
            // Password mode: each failed check shows a toast and returns before any request is
            // made.
            if (loginMode == 1) {
                if (validatePhone(phone)) {
                    if (TextUtils.isEmpty(password)) {
                        showToast(getString(AccountRes.AccountStringRes.password_empty_error));
                        return;
                    }

                    if (!ValidationUtils.isValidPassword(password)) {
                        showToast(getString(AccountRes.AccountStringRes.validate_password_error));
                        return;
                    }

                    doPasswordLogin(phone, password);
                }
            } else if (loginMode == 2) {
                if(!validatePhone(phone))return;
                // The number is saved before the captcha screen opens, so it is kept even if the
                // code step is abandoned.
                saveLastMobile(phone);
                // Started for result with code 100, answered in handleActivityResult.
                ShellActivity.startForResult(100, new ShellActivity.Config(getContext())
                        .setFragment(CaptchaInputFragment.class)
                        .setArguments(CaptchaInputFragment.newArguments(phone, SmsCaptchaAction.class)));
            }
        } else if (v == forgetPwdText) {
            // Forgot password opens the phone step with the current number and CaptchaStepHandler,
            // not for a result, so its outcome does not close this screen.
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(MobileValidateFragment.class)
                    .setArguments(MobileValidateFragment.createArgumentsWithMobile(getPhone(), CaptchaStepHandler.class)));
        } else if (v == eyeButton) {
            if (passwordVisible) {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwdEdit.setSelection(pwdEdit.getText().length());
                eyeButton.setImageResource(AccountRes.DrawableIds.icon_pwd_show);
            } else {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEdit.setSelection(pwdEdit.getText().length());
                eyeButton.setImageResource(AccountRes.DrawableIds.icon_pwd_hide);
            }
            passwordVisible = !passwordVisible;
        } else if (v == loginTypeButton) {
            String text;
            // From captcha mode (2) it switches to password login and the button reads login;
            // otherwise it goes back to captcha mode, where the button asks for a code. The
            // toggle's own text names the mode it would switch to next.
            if (loginTypeValue == 2) {
                text = getString(AccountRes.AccountStringRes.login_by_captcha);
                loginTypeValue = 1;
                switchLoginMode(1);
                loginButton.setText(AccountRes.AccountStringRes.login);
            } else {
                text = getString(AccountRes.AccountStringRes.login_by_pwd);
                loginTypeValue = 2;
                switchLoginMode(2);
                loginButton.setText(AccountRes.AccountStringRes.get_captcha);
            }
            loginTypeButton.setText(text);
        } else if (v == qqButton) {
            if (thirdPartyHelper == null) {
                // Created once and reused so handleActivityResult can route the QQ result to it.
                thirdPartyHelper = new QqLoginHelper(this);
            }
            thirdPartyHelper.login();
        } else if (v == wxButton) {
            new WxLoginHelper(this).login();
        }
    }

    @Override
    public void handleException(Exception e) {
        // ApiException2 with code -3 shows the no-network dialog instead of the default handling.
        if (e instanceof ApiException2 && ((ApiException2) e).getCode() == -3) {
            new NoNetDialog(getContext()).show();
            return;
        }
        super.handleException(e);
    }

    private void setupInputs() {
        Context context = getContext();
        if (context == null) return;
        // Prefills the number stored under key_last_login_mobile.
        setPhone(PreferenceHelper.getInstance(getContext()).getString("key_last_login_mobile"));
        phoneEdit.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Medium.otf"));
        phoneEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trims anything past 13 characters; setText runs this watcher again, but the text
                // is then 13 long, so it stops after one pass.
                if (text.length() > 13) {
                    s.delete(13, text.length());
                    phoneEdit.setText(s);
                    phoneEdit.setSelection(s.length());
                }
                updateLoginButton();
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = pwdEdit.getSelectionStart();
                selectionEnd = pwdEdit.getSelectionEnd();
                // Over 18 characters, the span from one before the cursor to the selection end is
                // removed, which drops the character just typed: typing a 19th at the end gives
                // cursor 19 and delete(18, 19).
                if (text.length() > 18) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    pwdEdit.setText(s);
                    pwdEdit.setSelection(tempSelection);
                }
                updateLoginButton();
            }
        });
        applyIdCardFilter(pwdEdit);
        updateLoginButton();
    }

    private void setPhone(String mobile) {
        phoneEdit.setText(mobile);
    }

    private String getPhone() {
        return phoneEdit.getPhoneText();
    }

    private void doPasswordLogin(final String phone, final String password) {
        hideKeyboard();
        showProgress();
        // The login runs in the Callable on the loading helper; the callback hides the progress
        // and either passes the error to handleException or saves the number and goes home.
        getLoadingHelper().execute(new Callable<Void>() {

            @Override
            public Void call() throws Exception {
                return doLogin();
            }

            public Void doLogin() throws Exception {
                AccountService service = new AccountService(getContext());
                service.loginWithCredentials(phone, password);
                return null;
            }
        }, new AsyncCallback<Void>() {

            @Override
            public void onResult(Void result, Exception error) {
                hideProgress();
                if (error != null) {
                    error.printStackTrace();
                    handleException(error);
                } else {
                    saveLastMobile(phone);
                    onLoginSuccess();
                }
            }
        });
    }

    private void onLoginSuccess() {
        // The home intent comes from the app delegate; this activity then finishes so back does
        // not return to login.
        startActivity(AppDelegateProxy.from(getContext()).getIntentProvider().getHomeIntent(getContext()));
        finishActivity();
    }

    private boolean validatePhone(String phone) {
        // The empty check comes first so an empty field gets its own message before the format
        // check.
        if (TextUtils.isEmpty(phone)) {
            showToast(AccountRes.AccountStringRes.mobile_empty_error);
            return false;
        }

        if (!ValidationUtils.isValidPhone(phone)) {
            showToast(AccountRes.AccountStringRes.mobile_not_valid);
            return false;
        }

        return true;
    }

    private void switchLoginMode(int mode) {
        loginMode = mode;
        // Only mode 1 shows the password row; any other mode hides it, and the button state is
        // recomputed for the new mode.
        if (mode == 1) {
            pwdLayout.setVisibility(View.VISIBLE);
            loginDescText.setVisibility(View.GONE);
        } else {
            pwdLayout.setVisibility(View.GONE);
        }

        updateLoginButton();
    }

    private void updateLoginButton() {
        String phone = phoneEdit.getPhoneText();
        if (loginMode == 1) {
            String password = pwdEdit.getText().toString();
            // Needs at least 11 phone characters and 6 password characters, e.g. an 11-digit
            // number with a 5-character password stays disabled.
            boolean enabled = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && phone.length() > 10 && password.length() > 5;
            loginButton.setEnabled(enabled);
        } else if (loginMode == 2) {
            boolean enabled = !TextUtils.isEmpty(phone) && phone.length() > 10;
            loginButton.setEnabled(enabled);
        }
    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }
}
