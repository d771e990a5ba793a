/*
 * Sets or resets the password for a mobile number, with the mode read from the arguments. viewType
 * 1 shows the set-password texts and, outside personal info, a skip button instead of back; other
 * values show the reset texts. Both inputs are capped at 18 characters, and the confirm button
 * unlocks once both hold at least 8. A tap then runs validateInputs and sends the password in the
 * background through setPassword or resetPassword. Success either finishes the page with result
 * code 1 or moves to the home screen.
 */
package com.drasavia.ptm.account;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BackTitleBar;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.utils.PasswordRules;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

public class ResetPasswordFragment extends BaseMobileFragment implements View.OnClickListener {
    public EditText pwdEditText;
    public EditText confirmPwdEditText;
    private ImageButton eyeButton;
    private ImageButton eyeConfirmButton;
    private TextView titleText;
    private TextView confirmButton;
    private TextView descText;
    private TextView ruleText;
    /**
     * Read from the arguments; together with viewType it picks the labels, the skip button and
     * which service call is made.
     */
    private boolean isFromPersonInfo = false;
    private String mobile;
    private int viewType;
    /**
     * Sent only by resetPassword, through setPasswordByCode.
     */
    private String smsToken;

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.fragment_reset_pwd;
    }
    @Override
    public void onTitleBarUpdated(ViewGroup contentView, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(contentView, titleBar);
        // Shown only on the first-time set page outside personal info, where initViews also hides
        // the back button. Skipping opens home without saving a password.
        if (viewType == 1 && !isFromPersonInfo) {
            titleBar.addTextButton(contentView, getString(AccountRes.AccountStringRes.pwd_tv_skip), new ThrottledClickListener() {
                @Override
                public void onSafeClick(View view) {
                    skipToHome();
                }
            });
        }
    }

    /**
     * True means the next eye tap reveals the text; it flips after every tap, so it names the next
     * action, not the current state.
     */
    private boolean pwdVisible = true;
    private boolean confirmPwdVisible = true;
    @Override
    protected void initViews(View view) {
        // Without arguments, viewType stays 0, so the reset texts show and the save goes through
        // setPassword.
        if (getArguments() != null) {
            isFromPersonInfo = getArguments().getBoolean("extra_is_from_person_info", false);
            mobile = getArguments().getString("extra_mobile");
            smsToken = getArguments().getString("extra_sms_token");
            viewType = getArguments().getInt("extra_view_type");
        }
        if(viewType == 1 && !isFromPersonInfo) {
            ((BackTitleBar)getTitleBar2()).setBackButtonVisible(false);
        }
        getTitleBar().setup();
        pwdEditText = view.findViewById(AccountRes.ViewIds.edit_pwd);
        confirmPwdEditText = view.findViewById(AccountRes.ViewIds.edit_confirm_pwd);
        eyeButton = view.findViewById(AccountRes.ViewIds.img_eye);
        eyeConfirmButton = view.findViewById(AccountRes.ViewIds.img_eye_confirm);
        titleText = view.findViewById(AccountRes.ViewIds.tv_set_pwd_title);
        confirmButton = view.findViewById(AccountRes.ViewIds.tv_confirm);
        descText = view.findViewById(AccountRes.ViewIds.tv_set_desc);
        ruleText = view.findViewById(AccountRes.ViewIds.tv_password_rule);


        eyeButton.setOnClickListener(this);
        eyeConfirmButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setupInputs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isFastClick flags are dropped before any branch runs, including the
        // submit.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == eyeButton) {
            if (pwdVisible) {
                pwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // After switching the transformation method, the cursor is put back at the end of
                // the text.
                pwdEditText.setSelection(pwdEditText.getText().length());
                eyeButton.setImageResource(AccountRes.DrawableIds.icon_pwd_show);
            } else {
                pwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwdEditText.setSelection(pwdEditText.getText().length());
                eyeButton.setImageResource(AccountRes.DrawableIds.icon_pwd_hide);
            }
            pwdVisible = !pwdVisible;
        } else if (v == eyeConfirmButton) {
            if (confirmPwdVisible) {
                confirmPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPwdEditText.setSelection(confirmPwdEditText.getText().length());
                eyeConfirmButton.setImageResource(AccountRes.DrawableIds.icon_pwd_show);
            } else {
                confirmPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPwdEditText.setSelection(confirmPwdEditText.getText().length());
                eyeConfirmButton.setImageResource(AccountRes.DrawableIds.icon_pwd_hide);
            }
            confirmPwdVisible = !confirmPwdVisible;
        } else if (v == confirmButton) {
            hideKeyboard();

            if (!validateInputs()) {
                return;
            }
            // Stays disabled until the request's callback re-enables it, so a second tap cannot
            // start another request.
            confirmButton.setEnabled(false);
            String pass = pwdEditText.getText().toString();
            // Any viewType other than 2, outside person info, goes through setPassword, without
            // the SMS token. viewType 2 or person info goes through resetPassword, which calls
            // setPasswordByCode with smsToken.
            if (viewType != 2 && !isFromPersonInfo) {
                setPassword(mobile, pass);
            }else {
                resetPassword(mobile, pass);
            }
        }
    }


    /**
     * Titles and button labels follow viewType; personal info with viewType 1 also shows the
     * description and a plain confirm label.
     */
    private void setupInputs() {
        if (viewType == 1) {
            titleText.setText(getString(AccountRes.AccountStringRes.pwd_tv_set_pwd));
            confirmButton.setText(getString(AccountRes.AccountStringRes.pwd_bt_complete_setup));
            if (isFromPersonInfo) {
                descText.setVisibility(View.VISIBLE);
                confirmButton.setText(getString(AccountRes.AccountStringRes.confirm));
            }
        } else {
            titleText.setText(getString(AccountRes.AccountStringRes.pwd_tv_reset_pwd));
            confirmButton.setText(getString(AccountRes.AccountStringRes.pwd_bt_reset_setup));
            descText.setVisibility(View.GONE);
        }

        pwdEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selStart;
            private int selEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the live Editable, so lastText.length() is the length after the change.
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selStart = pwdEditText.getSelectionStart();
                selEnd = pwdEditText.getSelectionEnd();
                // Over 18 characters, the character before the cursor is removed; for example, a
                // 19th character typed at the end deletes range 18 to 19. Deleting from s calls
                // this watcher again, as TextWatcher allows, which rereads the cursor into
                // selStart and selEnd, so tempSelection holds the position after the delete.
                if (lastText.length() > 18) {
                    s.delete(selStart - 1 , selEnd);
                    int tempSelection = selEnd;
                    pwdEditText.setText(s);
                    pwdEditText.setSelection(tempSelection);
                }
                // Only the first password field drives the rule hint.
                updateConfirmEnabled();
                updateRuleHint();
            }
        });
        confirmPwdEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selStart;
            private int selEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selStart = confirmPwdEditText.getSelectionStart();
                selEnd = confirmPwdEditText.getSelectionEnd();
                // Same 18-character cap as the password field; this field does not update the rule
                // hint.
                if (lastText.length() > 18) {
                    s.delete(selStart - 1 , selEnd);
                    int tempSelection = selEnd;
                    confirmPwdEditText.setText(s);
                    confirmPwdEditText.setSelection(tempSelection);
                }
                updateConfirmEnabled();
            }
        });
        applyIdCardFilter(pwdEditText);
        applyIdCardFilter(confirmPwdEditText);
    }


    /**
     * Used for viewType 2 or personal info; it sends the SMS token and, on success, shows a toast,
     * saves the mobile and finishes with result code 1.
     */
    private void resetPassword(String mobile, String pwd) {
        showProgress();
        getLoadingHelper().runAsync(() -> {
            AccountService service = new AccountService(getActivity());
            service.setPasswordByCode(mobile, pwd, smsToken);
            return null;
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception error) {
                // Progress and button are restored before the error check, so both outcomes leave
                // the page usable.
                hideProgress();
                confirmButton.setEnabled(true);
                if (error != null) {
                    handleException(error);
                } else {
                    // Personal info with viewType 1 reports a newly set password; every other case
                    // reports a reset.
                    if (isFromPersonInfo && viewType == 1) {
                        showToast(AccountRes.AccountStringRes.set_pwd_ok);
                    } else {
                        showToast(AccountRes.AccountStringRes.reset_pwd_ok);
                    }
                    saveLastMobile(mobile);
                    finishWithResultCode(1);
                }
            }
        });
    }
    
    /**
     * Sends no SMS token; success finishes with result code 1 from personal info, and otherwise
     * goes home.
     */
    private void setPassword(String mobile, String pwd) {
        showProgress();
        getLoadingHelper().runAsync(() -> {
            AccountService service = new AccountService(getActivity());
            service.setPassword(mobile, pwd);
            return null;
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception error) {
                hideProgress();
                confirmButton.setEnabled(true);
                if (error != null) {
                    handleException(error);
                } else {
                    if (isFromPersonInfo) {
                        finishWithResultCode(1);
                    }else {
                        skipToHome();
                    }
                }
            }
        });
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false: empty, format,
     * rules, then a match with the confirm field. A mismatch is therefore reported only after the
     * password itself passes.
     */
    private boolean validateInputs() {
        String pass = pwdEditText.getText().toString();
        String confirmPass = confirmPwdEditText.getText().toString();
        if (TextUtils.isEmpty(pass)) {
            showToast(getString(AccountRes.AccountStringRes.password_empty_error));
            return false;
        }
        if (!PasswordRules.isValidFormat(pass)) {
            showToast(getString(AccountRes.AccountStringRes.password_format_error));
            return false;
        }
        if (!PasswordRules.meetsRules(pass)) {
            showToast(getString(AccountRes.AccountStringRes.password_rule_error));
            // Highlights the rule hint; updateRuleHint sets color_BEBEBE back on the next edit of
            // the password field.
            ruleText.setTextColor(getResources().getColor(AccountRes.ColorIds.color_FF6214));
            return false;
        }
        if (!TextUtils.equals(pass, confirmPass)) {
            showToast(getString(AccountRes.AccountStringRes.password_format_confirm));
            return false;
        }
        return true;
    }

    /**
     * INVISIBLE rather than GONE keeps the hint's space in the layout while the field is empty.
     */
    private void updateRuleHint() {
        boolean noEmpty = pwdEditText.getText().toString().length() > 0;
        if (noEmpty) {
            ruleText.setVisibility(View.VISIBLE);
            ruleText.setTextColor(getResources().getColor(AccountRes.ColorIds.color_BEBEBE));
        }else {
            ruleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs at least 8 characters in each field, which with the 18-character cap means 8 to 18.
     * Equality is left to validateInputs, so "abcdefgh" and "abcdefgi" still enable the button.
     */
    private void updateConfirmEnabled () {
        String pass = pwdEditText.getText().toString();
        String confirmPass = confirmPwdEditText.getText().toString();
        if (TextUtils.isEmpty(pass) || !(pass.length() >= 8)) {
            confirmButton.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(confirmPass) ||!(confirmPass.length() >= 8)) {
            confirmButton.setEnabled(false);
            return;
        }
        confirmButton.setEnabled(true);
    }

    private void skipToHome() {
        Intent i = AppDelegateProxy.from(getContext()).getIntentProvider()
                .getHomeIntent(getContext());
        startActivity(i);
        finishWithResultCode(1);
    }



    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
