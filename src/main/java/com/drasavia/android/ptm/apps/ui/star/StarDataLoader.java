/*
 * Fetches star phrase groups and the tags of one group through the activity's async caller, and
 * passes the outcome to one optional callback. Each load runs a repository query inside a
 * Callable. Its AsyncCallback then sends either the list or, after the activity has handled the
 * exception, a failure signal. The callback is looked up when a load completes, not when it
 * starts. The class also shows a confirmation dialog before quitting and builds the shared
 * empty-list view.
 */
package com.drasavia.android.ptm.apps.ui.star;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StarPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.base.widget.dialog.CommonDialog;
import com.drasavia.components.async.AsyncCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class StarDataLoader {
    private BaseActivity mActivity;
    /**
     * May be null; every notification checks it first.
     */
    private StarDataLoaderCallback mCallback;

    public StarDataLoader(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * The field is read only when a load completes, so it can be set after a load has been
     * started.
     */
    public void setCallback(StarDataLoaderCallback callback) {
        this.mCallback = callback;
    }

    public void loadGroups(){
        mActivity.getAsyncCaller().execute(new Callable() {
            @Override
            public Object call() throws Exception {
                // The raw Callable hands its result to the typed AsyncCallback below.
                return this.queryGroups();
            }

            public List<PhraseBean> queryGroups() throws Exception {
                // A new repository is created for each load.
                StarPhraseRepository repository = StarPhraseRepository.create(mActivity);
                return repository.listGroupPhrases();
            }
        }, new AsyncCallback<List<PhraseBean>>() {
            @Override
            public void onComplete(List<PhraseBean> items, Exception e) {
                // With an error, the activity handles it first and the callback gets onLoadFailed;
                // onGroupsLoaded is not called.
                if (e != null) {
                    mActivity.handleException(e);
                    if (mCallback != null) {
                        mCallback.onLoadFailed();
                    }

                } else {
                    if (mCallback != null) {
                        mCallback.onGroupsLoaded(items);
                    }
                }
            }
        });
    }

    /**
     * groupId is captured by the Callable, so later calls cannot change what an earlier load
     * queries.
     */
    public void loadStars(long groupId){
        mActivity.getAsyncCaller().execute(new Callable() {
            @Override
            public Object call() throws Exception {
                return this.queryStars();
            }

            public List<PhraseBean> queryStars() throws Exception {
                StarPhraseRepository repository = StarPhraseRepository.create(mActivity);
                return repository.listTagPhrases(groupId);
            }
        }, new AsyncCallback<List<PhraseBean>>() {
            @Override
            public void onComplete(List<PhraseBean> items, Exception e) {
                // The error path is the same as for groups; only success calls onStarsLoaded.
                if (e != null) {
                    mActivity.handleException(e);
                    if (mCallback != null) {
                        mCallback.onLoadFailed();
                    }

                } else {
                    if (mCallback != null) {
                        mCallback.onStarsLoaded(items);
                    }
                }
            }
        });
    }

    /**
     * Confirming dismisses the dialog and then reports onQuitConfirmed; cancelling only dismisses
     * it.
     */
    public void showExitConfirm(BaseFragment fragment) {
        CommonDialog dialog = new CommonDialog(fragment.getContext());
        // The dialog is shown first and configured afterwards through the chained setters.
        dialog.show();
        dialog.setTitle(fragment.getResources().getString(AppResources.StringRes.affirm_quit_update_content))
                .setCancelText(fragment.getString(AppResources.StringRes.continue_exit))
                .setConfirmText(fragment.getString(AppResources.StringRes.affirm))
                .setConfirmColor(AppResources.ColorRes.color_FF6214)
                .setConfirmListener(new CommonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        dialog.dismiss();
                        if (mCallback != null) {
                            mCallback.onQuitConfirmed();
                        }
                    }
                }).setCancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * The view fills its parent so the empty message takes up the whole list area.
     */
    public static View createEmptyView(Context context) {
        View emptyView = EmptyViews.createEmptyView(context, AppResources.StringRes.empty_content);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * Receives load results, load failures and the quit confirmation.
     */
    public interface StarDataLoaderCallback {
        void onGroupsLoaded(List<PhraseBean> items);

        void onStarsLoaded(List<PhraseBean> items);

        void onLoadFailed();

        void onQuitConfirmed();
    }

}
