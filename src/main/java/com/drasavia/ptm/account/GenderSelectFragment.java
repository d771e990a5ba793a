/*
 * Lets the user choose a gender, either as a registration step or on its own. Checking either
 * radio enables next. Next sends the gender through SettingsService and stores it in prefs. During
 * registration it then opens AvatarFragment and finishes, and pressing back logs out and closes
 * the screen.
 */
package com.drasavia.ptm.account;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.widget.PTMRadioButton;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.SettingsService;

import java.util.concurrent.Callable;

/**
 * <p/>
 * <pre>
 *     描述: 选择性别
 * </pre>
 */

public class GenderSelectFragment extends BaseUserInfoFragment {

    /**
     * MALE 男 FEMALE 女
     */
    private String selectedGender;
    /**
     * The checked-change listener below sets selectedGender from these radios, so it stays null
     * until the user checks one.
     */
    private RadioGroup genderGroup;
    private PTMRadioButton maleRadio;
    private PTMRadioButton femaleRadio;
    /**
     * Selects the registration behavior: the title, the step counter, back handling and moving on
     * after saving.
     */
    private boolean isRegister;

    public static Bundle createArguments(boolean isRegister) {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_register", isRegister);
        return args;
    }

    /**
     * During registration, back logs out and closes the screen. Outside registration back is not
     * consumed, so the default handling applies.
     */
    @Override
    public boolean interceptBackPress() {
        if (isRegister) {
            AppDelegateProxy.from(getContext()).logout(getContext());
            finishActivity();
        }
        return isRegister;
    }

    @Override
    public View createContentView() {
        return View.inflate(getContext(), R.layout.fragment_set_gender, null);
    }

    @Override
    protected void initViews(View parentView) {
        super.initViews(parentView);
        Bundle argument = getArguments();
        // Without arguments isRegister stays false.
        if (argument != null) {
            isRegister = argument.getBoolean(
                    "extra_is_register", false);
        }
        genderGroup = (RadioGroup) parentView.findViewById(R.id.rg_gender);
        maleRadio = (PTMRadioButton) parentView.findViewById(R.id.rb_male);
        femaleRadio = (PTMRadioButton) parentView.findViewById(R.id.rb_female);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_male) {
                    selectedGender = "MALE";
                    updateNextButton();
                } else if (checkedId == R.id.rb_female) {
                    selectedGender = "FEMALE";
                    updateNextButton();
                }
            }
        });
        // The title and step counter 2 are set only during registration; otherwise the frame's
        // defaults stay.
        if (isRegister) {
            titleView.setText(getString(R.string.set_gender));
            setCurrentNum(2);
        }
    }

    @Override
    public void onNextClicked() {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Empty strings go in the first and third fields, so only the gender is sent.
                new SettingsService(getContext()).updateInfo("", selectedGender, "");
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    // The pref is written only after the server call succeeds.
                    prefs.putString("key_gender", selectedGender);
                    // Outside registration nothing more happens after saving, and the screen stays
                    // open.
                    if (isRegister) {
                        // The avatar step is started with buildArguments(true) to continue
                        // registration, then this screen finishes.
                        ShellActivity.start(new ShellActivity.Config(getContext()).setFragment(AvatarFragment.class)
                                .setArguments(AvatarFragment.buildArguments(true)));
                        finishActivity();
                    }
                }
            }
        });
    }

    private void updateNextButton() {
        // Either radio being checked is enough; no comparison with a previous value is made here.
        if (maleRadio.isChecked() || femaleRadio.isChecked()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

}
