/*
 * Supplies the phrase-group actions that a PhraseGroupDialog delegates to: creating a group,
 * renaming one, and preparing the name field. Creation and remote rename run their
 * StarPhraseRepository call through the activity's async caller while a progress indicator shows.
 * The callback then hides the indicator and either hands the error to the activity or closes the
 * dialog and notifies the listener. A rename with modifyLocally set skips the repository and
 * finishes at once. Each background call builds its own repository from the activity.
 */
package com.drasavia.android.ptm.apps.ui.star.edit;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.StarPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog.OnNameConfirmListener;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog.OnPhraseSavedListener;
import com.drasavia.android.ptm.apps.ui.phrase.action.PhraseGroupActions;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

public class PhraseGroupEditor implements PhraseGroupActions {

  /**
   * Creates a group named name through addGroupPhrase and passes the returned bean to
   * savedListener; after a failure the dialog is not cancelled, so it stays up with the entered
   * name.
   */
  @Override
  public void findPhrase(
      final String name,
      final BaseActivity activity,
      final OnPhraseSavedListener savedListener,
      final PhraseGroupDialog dialog) {
    activity.showProgress();
    activity
        .getAsyncCaller()
        .execute(
            new Callable<PhraseBean>() {
              @Override
              public PhraseBean call() throws Exception {
                return StarPhraseRepository.create(activity).addGroupPhrase(name);
              }
            },
            new AsyncCallback<PhraseBean>() {
              @Override
              public void onComplete(PhraseBean bean, Exception error) {
                // Progress is hidden before branching, so the indicator clears on both the error
                // and the success outcome.
                activity.hideProgress();
                if (error != null) {
                  activity.handleException(error);
                } else {
                  // The dialog is cancelled before the listener runs; a null savedListener is
                  // allowed, and the group is still created.
                  dialog.cancel();
                  if (savedListener != null) {
                    savedListener.onSaved(bean);
                  }
                }
              }
            });
  }

  /**
   * With modifyLocally true nothing is persisted and the name only goes back through
   * finishWithName; otherwise updateGroupPhrase(name, id) runs in the background and the dialog
   * closes only after it succeeds.
   */
  @Override
  public void editPhrase(
      final String name,
      final long id,
      final boolean modifyLocally,
      final BaseActivity activity,
      final OnNameConfirmListener confirmListener,
      final PhraseGroupDialog dialog) {
    if (modifyLocally) {
      finishWithName(
          name,
          confirmListener,dialog
      );
    } else {
      activity.showProgress();
      activity
          .getAsyncCaller()
          .execute(
              new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                  StarPhraseRepository.create(activity).updateGroupPhrase(
                      name,
                      id
                  );
                  return null;
                }
              },
              new AsyncCallback<Void>() {
                @Override
                public void onComplete(Void aVoid, Exception error) {
                  // Hiding progress first keeps the indicator from sticking whichever way the
                  // update ends.
                  activity.hideProgress();
                  if (error != null) {
                    activity.handleException(error);
                  } else {
                    finishWithName(
                        name,
                        confirmListener,
                        dialog
                    );
                  }
                }
              }
          );
    }
  }

  @Override
  public void addPhrase(
      final String name,
      final long id,
      final BaseActivity activity,
      final OnPhraseSavedListener savedListener,
      final PhraseGroupDialog dialog) {
    //no add phrase
  }

  /**
   * mode must be non-null because equals is called on it; any mode other than "add" or "edit"
   * leaves the title and hint as they were.
   */
  @Override
  public void setupNameInput(
      String mode,
      EditText nameEdit,
      TextView titleView,
      String name,
      BaseActivity activity) {

    // The filter is installed before setText, and a TextView applies its filters to setText, so an
    // existing 8-character name is shown as its first 6 characters.
    nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

    nameEdit.setText(name);
    if (mode.equals("add")) {
      nameEdit.setHint(R.string.hint_phrase_group_name);
      titleView.setText(R.string.title_group_name);
    } else if (mode.equals("edit")) {
      titleView.setText(R.string.title_rename);
      // Uses the field's own text length rather than name's, so the cursor lands at the end of
      // whatever the filter kept.
      nameEdit.setSelection(nameEdit.getText().length());
    }
  }

  /**
   * Shared last step of both rename paths: closes the dialog, then reports the name to
   * confirmListener when one was given.
   */
  private void finishWithName(
      String name,
      OnNameConfirmListener confirmListener,
      PhraseGroupDialog dialog
  ){
    dialog.cancel();

    if (confirmListener != null) {
      confirmListener.onConfirm(name);
    }

  }
}
