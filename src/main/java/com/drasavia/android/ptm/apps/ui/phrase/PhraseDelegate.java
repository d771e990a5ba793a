/*
 * Loads phrase data on a background task and reports each outcome to one optional
 * PhraseDelegateCallback, and also builds two small UI pieces: an exit-confirmation dialog and a
 * full-size empty-state view. Both load methods run a repository query through the activity's
 * async caller. On failure the exception goes to the activity first and then onLoadFailed fires;
 * on success the matching loaded callback gets the list. The listener field is read inside the
 * completion callback, so whichever listener is set at that moment receives the result, and a null
 * listener drops it.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.CustomPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.components.async.AsyncCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class PhraseDelegate {
    /**
     * Supplies the async caller, the context for the repository and the exception handling used by
     * both loads.
     */
    private BaseActivity activity;
    private PhraseDelegateCallback listener;

    public PhraseDelegate(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(PhraseDelegateCallback listener) {
        this.listener = listener;
    }

    public void loadAllPhrases() {
        activity.getAsyncCaller().execute(new Callable<List<PhraseBean>>() {
            @Override
            public List<PhraseBean> call() throws Exception {
                // call() delegates to loadGroups, which builds a new repository from the activity
                // for this load and lists the groups.
                return loadGroups();
            }

            public List<PhraseBean> loadGroups() throws Exception {
                return CustomPhraseRepository.create(activity).listGroupPhrases();
            }

        }, new AsyncCallback<List<PhraseBean>>() {
            @Override
            public void onComplete(List<PhraseBean> result, Exception e) {
                // A non-null exception is treated as failure, so result is not read on this path.
                if (e != null) {
                    activity.handleException(e);
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                } else {
                    if (listener != null) {
                        listener.onPhrasesLoaded(result);
                    }
                }
            }
        });
    }

    /**
     * groupId is final so the anonymous Callable can capture it; it selects which group's tag
     * phrases are listed.
     */
    public void loadGroupPhrases(final long groupId) {
        activity.getAsyncCaller().execute(new Callable<List<PhraseBean>>() {
            @Override
            public List<PhraseBean> call() throws Exception {
                return loadTags();
            }

            public List<PhraseBean> loadTags() throws Exception {
                // As with the group load, a fresh repository is created from the activity on each
                // call.
                return CustomPhraseRepository.create(activity).listTagPhrases(groupId);
            }

        }, new AsyncCallback<List<PhraseBean>>() {
            @Override
            public void onComplete(List<PhraseBean> result, Exception e) {
                if (e != null) {
                    activity.handleException(e);
                    if (listener != null) {
                        listener.onLoadFailed();
                    }
                } else {
                    if (listener != null) {
                        // Failures from both loads share onLoadFailed, so the callback cannot tell
                        // which load failed, while successes use separate methods.
                        listener.onGroupPhrasesLoaded(result);
                    }
                }
            }
        });
    }

    /**
     * 显示确认退出对话框
     */
    public void showExitConfirm(BaseFragment fragment) {
        CommonDialog dialog = new CommonDialog(fragment.getContext());
        dialog.show();
        dialog.setMessage(fragment.getResources().getString(R.string.affirm_quit_update_content))
                .setCancelText(fragment.getString(R.string.continue_exit))
                .setConfirmText(fragment.getString(R.string.affirm))
                .setConfirmColor(R.color.color_FF6214)
                .setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onExitConfirmed();
                        }
                    }
                })
                .setCancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 空白区域填充
     */
    public static View createEmptyView(Context context) {
        View emptyView = EmptyViews.createEmptyView(context, R.string.empty_content);

        // MATCH_PARENT in both directions lets the empty view fill the list area it is placed in.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    public interface PhraseDelegateCallback {
        void onPhrasesLoaded(List<PhraseBean> result);

        void onLoadFailed();

        void onExitConfirmed();

        void onGroupPhrasesLoaded(List<PhraseBean> result);
    }
}
