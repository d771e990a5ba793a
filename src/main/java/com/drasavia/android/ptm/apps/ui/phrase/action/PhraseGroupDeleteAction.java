/*
 * Runs the group action behind AddPhraseDialog, and only deleteGroup does any work. Unless
 * deferred, it calls the repository's updateTagPhrase with the group name and id on the activity's
 * async caller behind a progress indicator. It then closes the dialog and reports the name.
 */
package com.drasavia.android.ptm.apps.ui.phrase.action;

import com.drasavia.android.ptm.apps.biz.CustomPhraseRepository;
import com.drasavia.android.ptm.apps.ui.phrase.AddPhraseDialog;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

public class PhraseGroupDeleteAction implements PhraseDeleteActions {

    @Override
    public void deletePhrase(String phrase,
                             long id,
                             BaseActivity activity,
                             AddPhraseDialog.OnAddedListener listener,
                             AddPhraseDialog dialog) {
        // No action here
    }

    @Override
    public void deleteGroup(final String groupName,
                            final long groupId,
                            final BaseActivity activity,
                            boolean deferred,
                            final AddPhraseDialog.OnConfirmListener confirmListener,
                            final AddPhraseDialog dialog) {
        // With deferred true nothing is stored here: the dialog closes and the listener gets the
        // name at once, leaving the change to the caller.
        if (!deferred) {
            activity.showProgress();
            Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    CustomPhraseRepository.create(activity)
                            .updateTagPhrase(groupName, groupId);
                    return null;
                }
            };
            activity.getAsyncCaller().execute(callable, new AsyncCallback<Void>() {
                @Override
                public void onComplete(Void aVoid, Exception error) {
                    activity.hideProgress();
                    // On failure the dialog stays open and the listener is not called.
                    if (error != null) {
                        activity.handleException(error);
                    } else {
                        finishDelete(groupName, confirmListener, dialog);
                    }
                }
            });
        } else {
            finishDelete(groupName, confirmListener, dialog);
        }
    }

    /**
     * Closes the dialog before notifying, and skips the notification when the listener is null.
     */
    private void finishDelete(String name,
                              AddPhraseDialog.OnConfirmListener confirmListener,
                              AddPhraseDialog dialog) {
        dialog.cancel();
        if (confirmListener != null) {
            confirmListener.onConfirm(name);
        }
    }
}
