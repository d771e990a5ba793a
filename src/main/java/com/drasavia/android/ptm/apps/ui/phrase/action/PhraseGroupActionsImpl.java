/*
 * Carries out the group-name actions for PhraseGroupDialog on the hosting BaseActivity. Repository
 * work runs in a Callable on the activity's async caller behind a progress indicator. The callback
 * either hands an error to the activity or closes the dialog and then notifies the listener. It
 * also sets up the name field and the dialog title.
 */
package com.drasavia.android.ptm.apps.ui.phrase.action;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.CustomPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

public class PhraseGroupActionsImpl implements PhraseGroupActions {

    @Override
    public void addPhrase(String name,
                          long phraseId,
                          BaseActivity activity,
                          PhraseGroupDialog.OnPhraseSavedListener listener,
                          PhraseGroupDialog dialog) {
    }

    @Override
    public void findPhrase(final String name,
                           final BaseActivity activity,
                           final PhraseGroupDialog.OnPhraseSavedListener listener,
                           final PhraseGroupDialog dialog) {
        // Creates a new group with the entered name and passes the bean returned by the repository
        // to onSaved; PhraseGroupFragment uses that bean's id and name to open the new group's
        // phrase list.
        activity.showProgress();
        Callable<PhraseBean> callable = new Callable<PhraseBean>() {
            @Override
            public PhraseBean call() throws Exception {
                return CustomPhraseRepository.create(activity)
                        .addGroupPhrase(name);
            }
        };
        activity.getAsyncCaller().execute(callable, new AsyncCallback<PhraseBean>() {
            @Override
            public void onComplete(PhraseBean info, Exception error) {
                activity.hideProgress();
                if (error != null) {
                    activity.handleException(error);
                } else {
                    // The dialog closes only on success and before the listener runs, so a failed
                    // save leaves it open with the typed name.
                    dialog.cancel();
                    if (listener != null) {
                        listener.onSaved(info);
                    }
                }
            }
        });
    }

    @Override
    public void editPhrase(final String name,
                           final long phraseGroupId,
                           boolean deferred,
                           final BaseActivity activity,
                           final PhraseGroupDialog.OnNameConfirmListener onNameConfirmListener,
                           final PhraseGroupDialog dialog) {
        // Immediate renames are stored before the dialog closes; deferred ones skip storage, and
        // PhraseGroupFragment queues them for its commit.
        if (!deferred) {
            activity.showProgress();
            Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    CustomPhraseRepository.create(activity)
                            .updateGroupPhrase(name,
                                    phraseGroupId);
                    return null;
                }
            };
            activity.getAsyncCaller().execute(callable, new AsyncCallback<Void>() {
                @Override
                public void onComplete(Void aVoid, Exception error) {
                    activity.hideProgress();
                    if (error != null) {
                        activity.handleException(error);
                    } else {
                        finishEdit(name, onNameConfirmListener, dialog);
                    }
                }
            });
        } else {
            finishEdit(name, onNameConfirmListener, dialog);
        }
    }

    @Override
    public void setupNameInput(String action,
                               EditText editText,
                               TextView titleTextView,
                               String currentName,
                               BaseActivity activity) {
        editText.setHint(R.string.hint_phrase_group_name);
        // Names are cut to 6 characters as they are typed; setFilters replaces any filters already
        // on the field.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(6);
        editText.setFilters(new InputFilter[]{filter});
        editText.setText(currentName);

        // The title depends on the action, and for "edit" the cursor moves to the end of the
        // prefilled name; any other action string leaves the title as it was.
        if (action.equals("add")) {
            titleTextView.setText(R.string.title_group_name);
        } else if (action.equals("edit")) {
            titleTextView.setText(R.string.title_rename);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Shared success path: closes the dialog first, then passes the new name to the listener if
     * one is set.
     */
    private void finishEdit(String name,
                            PhraseGroupDialog.OnNameConfirmListener onNameConfirmListener,
                            PhraseGroupDialog dialog) {
        dialog.cancel();
        if (onNameConfirmListener != null) {
            onNameConfirmListener.onConfirm(name);
        }
    }
}
