/*
 * Edits a nickname in one of three modes set by the arguments: the first registration step, the
 * signed-in user's own nickname, or a child's nickname by id. initViews reads those arguments,
 * fills the input from them, the stored preference or the server, and caps input at 16 characters.
 * onNextClicked saves the trimmed text in the background through SettingsService. On success it
 * updates the stored preference or posts ChildInfoChangedEvent, opens gender selection when
 * registering, and closes the page.
 */
package com.drasavia.ptm.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.ClearEditText;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.entity.ChildInfoChangedEvent;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.SettingsService;

import org.greenrobot.eventbus.EventBus;

public class NickNameFragment extends BaseUserInfoFragment {
    private ClearEditText nickEditText;
    private LinearLayout confirmLayout;
    private boolean isRegister; // 是否是注册过程
    /**
     * When true, saves go to childId and the stored own nickname is left untouched.
     */
    private boolean isFromChild = false;
    /**
     * Starting nickname; when not registering, the next button stays disabled while the trimmed
     * input equals it.
     */
    private String nickName;
    private long childId;
    /**
     * Sets only the register flag, so the page edits the user's own nickname from preferences.
     */
    public static Bundle buildRegisterArgs(boolean register) {
        Bundle arg = new Bundle();
        arg.putBoolean("extra_is_register", register);
        return arg;
    }

    /**
     * Keys must match those read in initViews; nick is shown only when isFromChild is true and
     * nick is not empty.
     */
    public static Bundle buildArgs(boolean isRegister, boolean isFromChild, String nick, long childId) {
        Bundle arg = new Bundle();
        arg.putBoolean("extra_is_register", isRegister);
        arg.putBoolean("is_from_child", isFromChild);
        arg.putString("nick_name", nick);
        arg.putLong("child_id", childId);
        return arg;
    }

    /**
     * Leaving registration by back logs the user out and closes the activity, consuming the press;
     * otherwise the press is not intercepted.
     */
    @Override
    public boolean interceptBackPress() {
        if (isRegister) {
            AppDelegateProxy delegate = AppDelegateProxy.from(getContext());
            delegate.logout(getContext());
            finishActivity();
            return true;
        }
        return false;
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), AccountRes.LayoutIds.fragment_nick, null);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        Bundle arg = getArguments();
        if (arg != null) {
            isRegister = arg.getBoolean("extra_is_register", false);
            isFromChild = arg.getBoolean("is_from_child", false);
            nickName = arg.getString("nick_name", "");
            childId = arg.getLong("child_id", 0L);
        }
        nickEditText = contentView.findViewById(AccountRes.ViewIds.edit_nick_name);
        confirmLayout = contentView.findViewById(AccountRes.ViewIds.ll_craps);
        confirmLayout.setOnClickListener(v -> requestNickName());
        nickEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A paste of 20 characters is cut to its first 16 with the cursor at the end;
                // setText calls this watcher again, which then finds 16 characters and only
                // refreshes the button.
                if (s.length() > 16) {
                    nickEditText.setText(s.subSequence(0, 16));
                    nickEditText.setSelection(16);
                }
                updateConfirmButton();
            }
        });
        if (isRegister) {
            titleView.setText(getString(AccountRes.AccountStringRes.set_nick));
            nextButton.setText(getString(AccountRes.AccountStringRes.next_step));
            setCurrentNum(1);
        } else {
            titleView.setText(getString(AccountRes.AccountStringRes.update_nick));
            nextButton.setText(getString(AccountRes.AccountStringRes.save));
        }
        if (isFromChild) {
            // An empty nickname argument falls back to fetching one from the server.
            if (ClickUtils.isEmpty(nickName)) {
                requestNickName();
            }else {
                nickEditText.setText(nickName);
                // The text set above already went through the watcher, which cut it to 16
                // characters, so the cursor index is clamped to match.
                if (nickName.length() > 16) {
                    nickEditText.setSelection(16);
                }else {
                    nickEditText.setSelection(nickName.length());
                }
            }
        }else {
            // This preference is written after each successful own-nickname save in onNextClicked.
            nickName = prefs.getString("key_nick_name");
            if (ClickUtils.isEmpty(nickName)) {
                requestNickName();
            } else {
                nickEditText.setText(nickName);
                if (nickName.length() > 16) {
                    nickEditText.setSelection(16);
                }else {
                    nickEditText.setSelection(nickName.length());
                }
            }
        }
    }

    @Override
    public void onNextClicked() {
        showProgress();
        // The input stays disabled while saving, so the sent text cannot change; the callback
        // re-enables it on both success and failure.
        nickEditText.setEnabled(false);
        final String nick = this.nickEditText.getText().toString().trim();
        getLoadingHelper().runAsync(() -> {
            if (isFromChild) {
                new SettingsService(getContext()).updateNickName(childId, nick);
            }else {
                new SettingsService(getContext()).updateInfo(nick, "", "");
            }
            return null;
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception error) {
                // The page is not finished on this path, and the input is re-enabled below for
                // another try.
                if (error != null) {
                    handleException(error);
                } else {
                    if (!isFromChild) {
                        prefs.putString("key_nick_name", nick);
                        if (!isRegister) {
                            AppDelegateProxy.from(getBaseActivity()).getStrangerInviter()
                                    .loginIm(getBaseActivity(), AccountPrefs.getImToken(getContext()));
                        }
                    }else {
                        // Child edits notify listeners through EventBus instead of touching the
                        // stored own nickname.
                        EventBus.getDefault().post(new ChildInfoChangedEvent(true));
                    }
                    // Registration moves on to gender selection before this page closes.
                    if(isRegister) {
                        ShellActivity.start(new ShellActivity.Config(getContext())
                                .setFragment(GenderSelectFragment.class)
                                .setArguments(GenderSelectFragment.createArguments(true))
                        );
                    }
                    finishActivity();
                }
                hideProgress();
                nickEditText.setEnabled(true);
            }
        });
    }

    /**
     * Replaces whatever is typed with the server value for NICK_NAME; the text watcher then
     * refreshes the button.
     */
    private void requestNickName() {
        fetchStringAndNotify("NICK_NAME", new OnResultListener() {
            @Override
            public void onResult(String response) {
                nickEditText.setText(ClickUtils.isEmpty(response) ? "" : response);
                nickEditText.setSelection(response.length());
            }
        });
    }

    /**
     * Registration accepts any non-blank text; editing also needs a change. For example, with
     * nickName "Amy", typing "Amy " trims to "Amy" and keeps the button disabled.
     */
    private void updateConfirmButton() {
        String text = nickEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text) || !(text.length() > 0)) {
            nextButton.setEnabled(false);
            return;
        }
        if (isRegister) {
            nextButton.setEnabled(true);
            return;
        }
        if ((!isRegister && !text.equals(nickName))) {
            nextButton.setEnabled(true);
            return;
        }else {
            nextButton.setEnabled(false);
        }
    }
}
