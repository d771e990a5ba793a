/*
 * Runs the single-phrase action behind AddPhraseDialog, where only deletePhrase does any work. It
 * calls the repository's addTagPhrase with the name and tag id in the background while showing
 * progress. On success it closes the dialog and calls onAdded.
 */
package com.drasavia.android.ptm.apps.ui.phrase.action;

import com.drasavia.android.ptm.apps.biz.CustomPhraseRepository;
import com.drasavia.android.ptm.apps.ui.phrase.AddPhraseDialog;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

public class PhraseItemDeleteAction implements PhraseDeleteActions {

    @Override
    public void deleteGroup(String groupName,
                            long groupId,
                            BaseActivity activity,
                            boolean deferred,
                            AddPhraseDialog.OnConfirmListener listener,
                            AddPhraseDialog dialog) {
        // No action here
    }

    @Override
    public void deletePhrase(final String name,
                             final long tagId,
                             final BaseActivity activity,
                             final AddPhraseDialog.OnAddedListener addedListener,
                             final AddPhraseDialog dialog) {
        // Unlike the group action there is no deferred path, so every call goes to the repository.
        activity.showProgress();
        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                CustomPhraseRepository.create(activity)
                        .addTagPhrase(name, tagId);
                return null;
            }
        };
        activity.getAsyncCaller().execute(callable, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception error) {
                activity.hideProgress();
                // Errors go to the activity and keep the dialog open; the listener hears only of
                // success and gets no value back.
                if (error != null) {
                    activity.handleException(error);
                } else {
                    dialog.cancel();
                    if (addedListener != null) {
                        addedListener.onAdded();
                    }
                }
            }
        });
    }
}
