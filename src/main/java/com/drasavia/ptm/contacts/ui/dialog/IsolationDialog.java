/*
 * Shows a dialog without a title whose confirm button stays grey and disabled for five seconds.
 * During that time a CountDownTimer rewrites the button's label each second, and when the timer
 * finishes, the button is re-labelled, darkened and enabled. Cancel stops the timer, confirm
 * closes the dialog, and each then calls the matching listener method if a listener is set.
 */
package com.drasavia.ptm.contacts.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.drasavia.android.ptm.base.widget.dialog.AbstractContentDialog;
import com.drasavia.ptm.contacts.R2;

public class IsolationDialog extends AbstractContentDialog{

  private IsolationListener listener;

  public IsolationDialog(Context context) {
    super(context, R2.ContactsStyleR.dialog);
  }

  @Override
  public View onCreateContentView() {
    return View.inflate(getContext(), R2.ContactsLayoutR.layout_isolation_dialog, null);
  }

  @Override
  protected void afterOnCreate(Bundle savedInstanceState) {
    super.afterOnCreate(savedInstanceState);
    setTitleVisibility(false);
    mTvConfirm.setTextColor(getContext().getResources().getColor(R2.ContactsColorR.color_999999));
    mTvConfirm.setEnabled(false);
    startCountdown();
  }

  private CountDownTimer countdownTimer;
  private void startCountdown() {
    // The total time is 5000 ms with a tick every 1000 ms, so the label counts down in whole
    // seconds.
    countdownTimer = new CountDownTimer(5000,1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        // Rounding turns the remaining milliseconds into seconds for the label, for example 4990 /
        // 1000.0 = 4.99, which rounds to 5.
        mTvConfirm.setText(getContext().getString(R2.ContactsStringIds.tv_confirm, Math.round(millisUntilFinished /1000.0)));
      }

      @Override
      public void onFinish() {
        countdownTimer.cancel();
        mTvConfirm.setText(R2.ContactsStringIds.confirm);
        mTvConfirm.setTextColor(getContext().getResources().getColor(R2.ContactsColorR.color_333333));
        mTvConfirm.setEnabled(true);
      }
    };
    countdownTimer.start();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v == mTvCancel){
      if (countdownTimer != null){
        // Cancelling stops onFinish from running later and touching the button of a dialog that is
        // already closed.
        countdownTimer.cancel();
        countdownTimer = null;
      }
        cancel();
        if (listener != null){
          listener.onCancelled();
        }
    } else if (v == mTvConfirm){
        // Confirm is only enabled by onFinish, so when it can be clicked the timer has already run
        // out.
        countdownTimer.cancel();
        cancel();
        if (listener != null){
          listener.onConfirmed();
        }
    }
  }

  public void setListener(IsolationListener listener) {
    this.listener = listener;
  }

  public interface IsolationListener{
    void onCancelled();
    void onConfirmed();
  }
}
