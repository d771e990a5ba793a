/*
 * Shows and optionally changes the gender of the account or of a child. When canSelectGender is
 * set, radio buttons appear and confirm is enabled only for a real change. Otherwise a read-only
 * icon and a notice are shown. Confirming opens a dialog, then saveGender runs on a background
 * task: a child is updated through SettingsService with an index, the account through
 * AccountService with the string. On success the fragment stores the gender pref or posts
 * ChildInfoChangedEvent, then finishes.
 */
package com.drasavia.ptm.account;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drasavia.android.ptm.base.widget.PTMRadioButton;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.entity.ChildInfoChangedEvent;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.ptm.account.service.SettingsService;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

/**
 * <p/>
 * <pre>
 *     描述: 修改性别
 * </pre>
 */

public class GenderChangeFragment extends BaseUserInfoFragment {

  /**
   * The gender the screen opened with; updateNextButton compares the current radio state against
   * it.
   */
  private String originalGender;
  private String selectedGender;
  private boolean canSelectGender;


  private RadioGroup genderGroup;
  private PTMRadioButton maleRadio;
  private PTMRadioButton femaleRadio;
  private ImageView genderIcon;
  private TextView markedWordView;
  private long childId;
  private boolean fromChild = false;

  public static Bundle createArguments(boolean canSelect, String selectedGender,boolean fromChild, long childId) {
    Bundle args = new Bundle();
    args.putBoolean("canSelectGender", canSelect);
    args.putString("selectedGender", selectedGender);
    args.putBoolean("is_from_child", fromChild);
    args.putLong("child_id", childId);
    return args;
  }

  @Override
  public boolean interceptBackPress() {
    return false;
  }

  @Override
  public View createContentView() {
    return View.inflate(getContext(), R.layout.fragment_gender_set, null);
  }

  @Override
  protected void initViews(View parentView) {
    super.initViews(parentView);
    Bundle argument = getArguments();
    if (argument != null) {
      canSelectGender = argument.getBoolean("canSelectGender", false);
      // Bundle.getString returns the default for a missing or null value, so both cases become
      // "MALE" and originalGender is then "MALE" too.
      selectedGender = argument.getString("selectedGender", "MALE");
      originalGender = selectedGender;
      fromChild = argument.getBoolean("is_from_child", false);
      childId = argument.getLong("child_id", 0);
    }
    genderGroup = (RadioGroup) parentView.findViewById(R.id.rg_gender);
    maleRadio = (PTMRadioButton) parentView.findViewById(R.id.rb_male);
    femaleRadio = (PTMRadioButton) parentView.findViewById(R.id.rb_female);
    genderIcon = (ImageView) parentView.findViewById(R.id.iv_gender_selected);
    markedWordView = parentView.findViewById(R.id.tv_marked_word);
    // Registered before the radios are set below, so those programmatic checks also run
    // updateNextButton. Because the checked gender equals the original, the button stays disabled.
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

    // Any other value, such as "", leaves both radios unchecked.
    switch (selectedGender) {
      case "MALE":
        // clearCheck also fires the listener with -1, which matches neither branch, so
        // selectedGender is left unchanged.
        genderGroup.clearCheck();
        maleRadio.setChecked(true);
        break;
      case "FEMALE":
        genderGroup.clearCheck();
        femaleRadio.setChecked(true);
        break;
      default:
        break;
    }

    titleView.setText(getString(R.string.change_gender));
    if (canSelectGender) {
      genderGroup.setVisibility(View.VISIBLE);
      genderIcon.setVisibility(View.GONE);
      markedWordView.setText(R.string.gender_change_notice);
      nextButton.setVisibility(View.VISIBLE);
      nextButton.setText(R.string.confirm);
      // Starts disabled; only a selection that updateNextButton accepts enables it.
      nextButton.setEnabled(false);
    } else {
      genderGroup.setVisibility(View.GONE);
      genderIcon.setVisibility(View.VISIBLE);
      setGenderIcon(genderIcon, selectedGender);
      markedWordView.setText(R.string.gender_change_finish_notice);
      nextButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onNextClicked() {
    final CommonDialog commonDialog = new CommonDialog(getContext());
    commonDialog.show();
    commonDialog.setTitle(getResources().getString(R.string.gender_change_dialog_title))
        .setConfirmText(getResources().getString(R.string.affirm))
        .setConfirmListener(new CommonDialog.ConfirmListener() {
          @Override
          public void onConfirm(Dialog dialog) {
            // Saving starts before the dialog is dismissed; progress is then shown by saveGender.
            saveGender();
            dialog.dismiss();
          }
        });
  }

  private void saveGender() {
    showProgress();
    getLoadingHelper().execute(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // A child's gender is sent as an index from genderToIndex, the account's as the
        // "MALE"/"FEMALE" string.
        if (fromChild){
          new SettingsService(getContext())
              .updateGender(childId,genderToIndex(selectedGender));
        }else{
          new AccountService(getContext()).updateGender(selectedGender);
        }
        return null;
      }
    }, new AsyncCallback<Void>() {
      @Override
      public void onComplete(Void result, Exception e) {
        hideProgress();
        if (e != null) {
          handleException(e);
        } else {
          // The stored "key_gender" changes only after the server call succeeds.
          if (!fromChild){
            prefs.putString("key_gender", selectedGender);
          }else{
            EventBus.getDefault().post(
                new ChildInfoChangedEvent(true));
          }
          finishActivity();
        }
      }
    });
  }


  /**
   * An unrecognised gender leaves the icon's current image in place.
   */
  private void setGenderIcon(ImageView iconView, String gender) {
    switch (gender) {
      case "MALE":
        iconView.setImageResource(R.drawable.icon_male_selected);
        break;
      case "FEMALE":
        iconView.setImageResource(R.drawable.icon_female_selected);
        break;
    }
  }

/**
 * Enabled when the original is empty and either radio is checked, or when the checked radio is the
 * opposite of the original. For example, with original "MALE", checking female enables the button
 * and checking male again disables it.
 */
private void updateNextButton() {
    if ((TextUtils.isEmpty(originalGender) && (maleRadio.isChecked() || femaleRadio.isChecked())) ||
        ((maleRadio.isChecked() && "FEMALE".equals(originalGender)) ||
            (femaleRadio.isChecked() && "MALE".equals(originalGender)))) {
        nextButton.setEnabled(true);
    } else {
        nextButton.setEnabled(false);
    }
}

  /**
   * Unknown values map to 0, the same index as "MALE".
   */
  private int genderToIndex(String gender) {
    switch (gender) {
      case "MALE":
        return 0;
      case "FEMALE":
        return 1;
      default:
        return 0;
    }
  }


}
