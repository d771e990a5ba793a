/*
 * Contract for the removal-type actions run from AddPhraseDialog, one for a single phrase and one
 * for a group; PhraseGroupDeleteAction and PhraseItemDeleteAction each implement one and leave the
 * other empty.
 */
package com.drasavia.android.ptm.apps.ui.phrase.action;

import com.drasavia.android.ptm.apps.ui.phrase.AddPhraseDialog;
import com.drasavia.android.ptm.base.BaseActivity;

public interface PhraseDeleteActions {

    void deletePhrase(String phrase,
                      long id,
                      BaseActivity activity,
                      AddPhraseDialog.OnAddedListener listener,
                      AddPhraseDialog dialog);

    /**
     * In PhraseGroupDeleteAction, a true deferred skips storage and only closes the dialog and
     * notifies the listener.
     */
    void deleteGroup(String groupName,
                     long groupId,
                     BaseActivity activity,
                     boolean deferred,
                     AddPhraseDialog.OnConfirmListener listener,
                     AddPhraseDialog dialog);
}
