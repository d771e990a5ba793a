/*
 * Phone-number entry screen driven by a MobileValidateAction: the class name in the arguments is
 * instantiated by reflection, and the action supplies the button text, the description and whether
 * the agreement text shows, then receives each number that passes validation. The prefilled number
 * comes from the same arguments. A text watcher caps the input and keeps the next button enabled
 * only for 11 or more characters.
 */
package com.drasavia.ptm.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.util.ValidationUtils;
import com.drasavia.android.ptm.base.widget.JLBPhoneEditText;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;

public class MobileValidateFragment extends BaseFragment {
    private MobileValidateAction action;
    private TextView actionDescText;
    private JLBPhoneEditText phoneEdit;
    private TextView nextButton;
    private TextView policeText;

    /**
     * Opens with an empty number field.
     */
    public static Bundle createArguments(Class<? extends MobileValidateAction> cls) {
        return createArgumentsWithMobile("", cls);
    }

    public static Bundle createArgumentsWithMobile(String mobile, Class<? extends MobileValidateAction> cls) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_mobile", mobile);
        // Stored as a class name; createAction needs a public no-argument constructor to build it.
        bundle.putString("extra_action", cls.getName());
        return bundle;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 from request 100 is passed on to this screen's caller.
        if (requestCode == 100 && resultCode == 1) {
            finishWithResultCode(1);
            return true;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return AccountRes.LayoutIds.fragment_mobile_validate;
    }

    @Override
    protected void initViews(View view) {
        Bundle arguments = getArguments();
        // A missing bundle becomes an empty one, so the empty action check below closes the
        // activity.
        if (arguments == null) {
            arguments = new Bundle();
        }
        Context context = view.getContext();
        String mobile = arguments.getString("extra_mobile", "");
        String action = arguments.getString("extra_action", "");
        if (TextUtils.isEmpty(action)) {
            finishActivity();
            return;
        }

        this.action = createAction(action);
        if (this.action == null) {
            finishActivity();
            return;
        }

        actionDescText = view.findViewById(AccountRes.ViewIds.tv_action_description);
        phoneEdit = view.findViewById(AccountRes.ViewIds.edit_mobile);
        phoneEdit.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Medium.otf"));
        phoneEdit.setText(mobile);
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
                // Same 13-character cap as the login screen; the nested setText call sees 13
                // characters and stops.
                if (text.length() > 13) {
                    s.delete(13, text.length());
                    phoneEdit.setText(s);
                    phoneEdit.setSelection(s.length());
                }
                updateNextButton();
            }
        });

        nextButton = view.findViewById(AccountRes.ViewIds.tv_next);
        nextButton.setText(this.action.getButtonText(this));
        nextButton.setOnClickListener(new ThrottledClickListener() {

            @Override
            public void onSafeClick(View v) {
                String phone = phoneEdit.getPhoneText();
                // The enabled button only guarantees length; the format is checked here before the
                // action sees the number.
                if (!validatePhone(phone)) {
                    return;
                }

                proceed(phone);
            }
        });

        policeText = view.findViewById(AccountRes.ViewIds.tv_police);
        policeText.setText(new AgreementTextProvider(getActivity()).buildAgreementText(AgreementTextProvider.AgreementType.Login));
        policeText.setMovementMethod(LinkMovementMethod.getInstance());
        // The agreement text is always built, but shown only when the action asks for it.
        policeText.setVisibility(this.action.shouldShowPolice(this) ? View.VISIBLE : View.GONE);
        actionDescText.setText(this.action.getDescription(this));
        updateNextButton();

    }

    @Override
    public boolean interceptBackPress() {
        return false;
    }

    private MobileValidateAction createAction(String action) {
        try {
            Class cls = Class.forName(action);
            // Any exception, including a cast failure for a class that is not a
            // MobileValidateAction, is printed and gives null, which closes the activity.
            return (MobileValidateAction) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void proceed(String phone) {
        action.onPhoneSubmitted(this, phone);
    }

    private void updateNextButton() {
        String phone = phoneEdit.getPhoneText();
        // Needs more than 10 characters, so 11 is the minimum.
        if (!TextUtils.isEmpty(phone) && phone.length() > 10) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private boolean validatePhone(String phone) {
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
}
