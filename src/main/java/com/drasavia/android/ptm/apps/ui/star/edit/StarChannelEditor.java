/*
 * Supplies the actions a PhraseGroupDialog delegates to when naming a star channel tag: adding a
 * tag under an id, renaming a tag, and preparing the name field. Repository work runs through the
 * activity's async caller while progress is shown. The callback hides progress, then either
 * reports the error through the activity or closes the dialog and notifies the listener. Renames
 * flagged modifyLocally skip the repository entirely, and names are limited to 12 characters.
 */
package com.drasavia.android.ptm.apps.ui.star.edit;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.StarPhraseRepository;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog.OnNameConfirmListener;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog.OnPhraseSavedListener;
import com.drasavia.android.ptm.apps.ui.phrase.action.PhraseGroupActions;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

public class StarChannelEditor implements PhraseGroupActions {

  @Override
  public void findPhrase(
      String name,
      BaseActivity activity,
      OnPhraseSavedListener savedListener,
      PhraseGroupDialog dialog) {
    // no findPhrase in star channel
  }

  /**
   * With modifyLocally true the new name is only handed back through finishWithName; otherwise
   * updateTagPhrase(name, id) is persisted first, and after an error the dialog stays open while
   * handleException reports it.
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
          confirmListener,
          dialog
      );
    } else {
      activity.showProgress();
      activity
          .getAsyncCaller()
          .execute(
              new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                  StarPhraseRepository.create(activity).updateTagPhrase(name, id);
                  return null;
                }
              },
              new AsyncCallback<Void>() {
                @Override
                public void onComplete(Void aVoid, Exception error) {
                  // Progress is hidden before the error check, so it clears on both outcomes.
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

  /**
   * Adds a tag named name under id via addTagPhrase in the background; the dialog closes only
   * after the call succeeds.
   */
  @Override
  public void addPhrase(
      final String name,
      final long id,
      final BaseActivity activity,
      final OnPhraseSavedListener savedListener,
      final PhraseGroupDialog dialog) {
    activity.showProgress();
    activity
        .getAsyncCaller()
        .execute(
            new Callable<Void>() {
              @Override
              public Void call() throws Exception {
                StarPhraseRepository.create(activity).addTagPhrase(
                    name,
                    id
                );
                return null;
              }
            },
            new AsyncCallback<Void>() {
              @Override
              public void onComplete(Void aVoid, Exception error) {
                activity.hideProgress();
                if (error != null) {
                  activity.handleException(error);
                } else {
                  // Cancel comes before the listener, matching the other success paths in these
                  // editors.
                  dialog.cancel();
                  if (savedListener != null) {
                    // The repository call yields no bean, so listeners get null here, unlike the
                    // group editor's creation path, which passes the stored bean.
                    savedListener.onSaved(null);
                  }
                }
              }
            });
  }

  /**
   * Title and hint are set for every mode; only the cursor placement depends on mode, and mode
   * must be non-null.
   */
  @Override
  public void setupNameInput(
      String mode,
      EditText nameEdit,
      TextView titleView,
      String name,
      BaseActivity activity) {

    titleView.setText(R.string.star_channel_title);
    nameEdit.setHint(R.string.hint_star_name);
    nameEdit.setText(name);
    // Caps what the field accepts at 12 characters, twice the group editor's limit.
    nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});

    if (mode.equals("add")) {

    } else if (mode.equals("edit")) {
      // Reads name's length, so name must be non-null in edit mode; the cursor goes after the
      // prefilled text.
      nameEdit.setSelection(name.length());
    }
  }

  /**
   * Closes the dialog before calling confirmListener, which may be null.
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
