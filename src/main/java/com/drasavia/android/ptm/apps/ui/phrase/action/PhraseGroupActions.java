/*
 * Contract for the steps behind PhraseGroupDialog: creating a group, renaming one either now or
 * later, and preparing the name field and title for a given action string.
 */
package com.drasavia.android.ptm.apps.ui.phrase.action;

import android.widget.EditText;
import android.widget.TextView;

import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog;
import com.drasavia.android.ptm.base.BaseActivity;

public interface PhraseGroupActions {

    void addPhrase(String name,
                   long phraseId,
                   BaseActivity activity,
                   PhraseGroupDialog.OnPhraseSavedListener listener,
                   PhraseGroupDialog dialog);

    /**
     * In PhraseGroupActionsImpl a true deferred skips storage and leaves saving to the caller,
     * while the listener gets the new name either way.
     */
    void editPhrase(String name,
                    long phraseGroupId,
                    boolean deferred,
                    BaseActivity activity,
                    PhraseGroupDialog.OnNameConfirmListener onNameConfirmListener,
                    PhraseGroupDialog dialog);

    void findPhrase(String name,
                    BaseActivity activity,
                    PhraseGroupDialog.OnPhraseSavedListener listener,
                    PhraseGroupDialog dialog);

    /**
     * action is the dialog's mode string; PhraseGroupActionsImpl reacts to "add" and "edit".
     */
    void setupNameInput(String action,
                        EditText editText,
                        TextView textView,
                        String originalName,
                        BaseActivity activity);
}
