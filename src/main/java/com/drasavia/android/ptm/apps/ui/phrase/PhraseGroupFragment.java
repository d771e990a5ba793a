/*
 * Shows the list of phrase groups and lets the user add a group, open one, and, in a manage mode,
 * delete, rename and reorder groups. Loading goes through PhraseDelegate, whose callback fills the
 * PhraseAdapter and sets hasPhrases, which in turn decides whether the title-bar Manage/Done
 * button is enabled. While editMode is on, adapter callbacks only record changes in three lists:
 * addedIds for removed rows, editedPhrases for deferred renames, and reorderedIds for the new
 * order. commitChanges sends all three to CustomPhraseRepository in one background call, while
 * backing out with pending changes asks for confirmation and reloads instead.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.ListStateView;
import com.drasavia.android.components.SwipeLayoutManagerComponent;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.CustomPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.action.PhraseGroupActionsImpl;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.draggable.core.DragTouchHelper;
import com.drasavia.android.ptm.base.draggable.core.DragUtils;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PhraseGroupFragment extends BaseFragment implements View.OnClickListener, PhraseAdapter.PhraseAdapterListener {

    /**
     * Drag-aware wrapper around adapter; this wrapper, not adapter, is what the RecyclerView
     * shows, and it is released and nulled in onDestroyView.
     */
    private RecyclerView.Adapter wrappedAdapter;

    private PhraseAdapter adapter;

    /**
     * Group to open straight away, read from the arguments; it stays 0 when there are no
     * arguments, which skips that step.
     */
    private long groupId;
    private String groupName;
    private PhraseDelegate listPresenter;
    /**
     * True while the list is in manage mode; only toggleEditMode flips it, and it picks the title
     * button label and whether a name tap renames or opens a group.
     */
    private boolean editMode;

    private DragTouchHelper dragManager;

    private TextView addButton;
    private RecyclerView recyclerView;
    /**
     * Ids of rows removed in manage mode, kept until a commit or a confirmed exit; on commit they
     * are also checked against the saved default group.
     */
    private List<Long> addedIds;
    /**
     * Full id order after the last drag, replaced on each reorder rather than appended to.
     */
    private List<Long> reorderedIds;
    /**
     * Beans from deferred renames, in the order confirmed; a group renamed twice appears twice.
     */
    private List<PhraseBean> editedPhrases;
    /**
     * Set by each load and cleared by updateEmptyState; false disables the Manage button.
     */
    private boolean hasPhrases;

    /**
     * Builds the arguments read back in initViews; a positive id with a non-empty name makes the
     * fragment open that group's PhraseListFragment as soon as its views are set up.
     */
    public static Bundle newArguments(long groupId,
                                      String groupName) {
        Bundle args = new Bundle();
        args.putLong("extra_group_id", groupId);
        args.putString("extra_group_name", groupName);
        return args;
    }

    @Override
    public boolean interceptBackPress() {
        // Back is consumed only in manage mode. With any recorded removal, reorder or rename it
        // asks for confirmation, which is handled in onExitConfirmed; otherwise it just leaves
        // manage mode and shows the add button again. Outside manage mode, false lets normal back
        // handling run.
        if (editMode) {
            if (addedIds.size() > 0 || reorderedIds.size() > 0 || editedPhrases.size() > 0) {
                listPresenter.showExitConfirm(this);
                return true;
            } else {
                addButton.setVisibility(View.VISIBLE);
                toggleEditMode();
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(ViewGroup container, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(container, titleBar);
        String manage = getString(R.string.manage);
        // In manage mode the button commits the recorded changes; otherwise it hides the add
        // button and enters manage mode.
        TextView tvDone = titleBar.addTextButton(container,
                editMode ? getString(R.string.done) : manage,
                new ThrottledClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (editMode) {
                            commitChanges();
                        } else {
                            addButton.setVisibility(View.GONE);
                            toggleEditMode();
                        }
                    }
                });
        // With no groups the button is disabled and drawn in a separate fixed color, so manage
        // mode cannot be entered from an empty list.
        if (hasPhrases) {
            tvDone.setEnabled(true);
            tvDone.setTextColor(getResources().getColor(R.color.color_FF6214));
        } else {
            tvDone.setEnabled(false);
            tvDone.setTextColor(Color.parseColor("#66FF6214"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phrase_group;
    }

    @Override
    protected void initViews(View fragmentView) {
        // Missing arguments leave groupId at 0 and groupName null, which skips the auto-open at
        // the end of this method.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getLong("extra_group_id");
            groupName = args.getString("extra_group_name");
        }

        addButton = (TextView) fragmentView.findViewById(R.id.tv_add_group);
        addButton.setOnClickListener(this);

        recyclerView = fragmentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                false));
        // The adapter reports deletes, name taps and reorders back to this fragment through
        // PhraseAdapterListener.
        adapter = new PhraseAdapter(
                getContext(),
                (SwipeLayoutManagerComponent) fragmentView.findViewById(R.id.swipe_layout_manager),
                this);

        listPresenter = new PhraseDelegate(getBaseActivity());
        listPresenter.loadAllPhrases();
        listPresenter.setListener(new PhraseDelegate.PhraseDelegateCallback() {
            @Override
            public void onPhrasesLoaded(List<PhraseBean> phrases) {
                if (phrases.isEmpty()) {
                    ListStateView.showEmptyView(recyclerView,
                            PhraseDelegate.createEmptyView(getContext()));
                    hasPhrases = false;
                } else {
                    ListStateView.hideEmptyView(recyclerView);
                    adapter.setItems(phrases);
                    hasPhrases = true;
                }
                // Refreshing after every load makes the title button follow the new hasPhrases
                // value.
                refreshTitleBar();
            }

            @Override
            public void onLoadFailed() {
            }

            // Runs after the user confirms leaving manage mode with pending changes: it drops
            // every recorded change and reloads, so the list shows the stored state again.
            @Override
            public void onExitConfirmed() {
                addButton.setVisibility(View.VISIBLE);
                toggleEditMode();
                clearLists();
                listPresenter.loadAllPhrases();
            }

            @Override
            public void onGroupPhrasesLoaded(List<PhraseBean> phrases) {}
        });

        // The adapter is wrapped for dragging and the wrapper is attached to the list; adapter
        // itself is still used directly for items and edit mode.
        dragManager = new DragTouchHelper();
        wrappedAdapter = dragManager.wrapAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
        dragManager.attachRecyclerView(recyclerView);

        // The lists must exist before any adapter callback or back press reads them.
        initLists();
        // Opens the given group's phrase list on top right away, with request code 1000.
        if (groupId > 0 && !TextUtils.isEmpty(groupName)) {
            Bundle bundle = PhraseListFragment.newArguments(groupId, groupName);
            ShellActivity.startForResult(1000,
                    new ShellActivity.Config(getContext())
                            .setFragment(PhraseListFragment.class)
                            .setArguments(bundle));
        }
    }

    @Override
    public void onPause() {
        // Stops any drag in progress so it does not carry on while the fragment is paused.
        dragManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The null checks let this run again after the references have already been cleared.
        if (dragManager != null) {
            dragManager.release();
            dragManager = null;
        }
        if (wrappedAdapter != null) {
            DragUtils.release(wrappedAdapter);
            wrappedAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped before any check or dialog.
        if (ClickUtils.isFastClick()) return;
        if (v == addButton) {
            // Caps groups at 10: with exactly 10 rows a toast appears instead of the add dialog,
            // while 9 rows still open it.
            if (adapter.getItems().size() == 10) {
                new PtmToaster(getContext()).toast(R.string.error_top_limit);
                return;
            }
            // After a group is saved, the list reloads and the new group's phrase list opens, with
            // the extra flag set to true.
            PhraseGroupDialog.OnPhraseSavedListener listener = new PhraseGroupDialog.OnPhraseSavedListener() {
                @Override
                public void onSaved(PhraseBean info) {
                    listPresenter.loadAllPhrases();
                    Bundle args = PhraseListFragment.newArguments(info.getPhraseId(), info.getPhrase(), true);
                    ShellActivity.start(new ShellActivity.Config(getContext())
                            .setFragment(PhraseListFragment.class)
                            .setArguments(args));
                }
            };
            PhraseGroupDialog dialog = new PhraseGroupDialog("add",
                    getBaseActivity(),
                    PhraseGroupActionsImpl.class);
            dialog.setOnPhraseSavedListener(listener);
            dialog.show();
        }
    }

    @Override
    public void onDeleteClick(PhraseAdapter adapter, PhraseBean phrase) {
        adapter.removeItem(phrase);
        addedIds.add(phrase.getPhraseId());
        if (adapter.getItems().isEmpty()) {
            ListStateView.showEmptyView(recyclerView, PhraseDelegate.createEmptyView(getContext()));
        }
    }

    @Override
    public void onNameClick(PhraseAdapter adapter,
                                PhraseBean info,
                                int position,
                                boolean deferred) {
        // Outside manage mode, a name tap opens that group's phrase list.
        if (!editMode) {
            Bundle args = PhraseListFragment.newArguments(info.getPhraseId(), info.getPhrase());
            ShellActivity.start(new ShellActivity.Config(getContext())
                    .setFragment(PhraseListFragment.class)
                    .setArguments(args));
            return;
        }

        // In manage mode a rename dialog opens instead; deferred is passed through, so
        // PhraseGroupActionsImpl either stores the name at once or leaves storing to the commit.
        PhraseGroupDialog dialog = new PhraseGroupDialog("edit",
                getBaseActivity(),
                info.getPhrase(),
                info.getPhraseId(),
                deferred,
                PhraseGroupActionsImpl.class);
        PhraseGroupDialog.OnNameConfirmListener listener = new PhraseGroupDialog.OnNameConfirmListener() {
            @Override
            public void onConfirm(String name) {
                // A deferred rename replaces the row with a new bean holding only the new name and
                // the old id, and queues it for commitChanges; an immediate rename is already
                // stored, so the list just reloads.
                if (deferred) {
                    PhraseBean newInfo = new PhraseBean();
                    newInfo.setPhrase(name);
                    newInfo.setPhraseId(info.getPhraseId());
                    adapter.getItems().set(position, newInfo);
                    adapter.notifyItemChanged(position);
                    editedPhrases.add(newInfo);
                } else {
                    listPresenter.loadAllPhrases();
                }
            }
        };
        dialog.setOnNameConfirmListener(listener);
        dialog.show();
    }

    @Override
    public void onOrderChanged(PhraseAdapter adapter, List<PhraseBean> newList) {
        // remember the changes and formally save them when my edit mode is finally
        // committed.
        reorderedIds.clear();
        // Because the list is cleared first, only the latest full order is kept: dragging [3,5,7]
        // into [5,3,7] leaves reorderedIds as [5,3,7].
        for (PhraseBean item : newList) {
            reorderedIds.add(item.getPhraseId());
        }
    }

    /**
     * Sends all recorded changes in one background call. On success it leaves manage mode, resets
     * the saved default group if that group was removed, then clears the lists;
     * clearSavedGroupIfRemoved must run before clearLists because it reads addedIds. On failure
     * the error is handled, and manage mode and the lists stay as they were, so the changes remain
     * pending.
     */
    private void commitChanges() {
        showProgress();
        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Context context = getContext();
                assert context != null;
                CustomPhraseRepository.create(context)
                        .adjustGroupPhrases(reorderedIds,
                                editedPhrases,
                                addedIds);
                return null;
            }
        };
        getLoadingHelper().execute(callable, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception error) {
                hideProgress();
                if (error != null) {
                    handleException(error);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    toggleEditMode();
                    clearSavedGroupIfRemoved();
                    clearLists();
                    updateEmptyState();
                }
            }
        });
    }

    /**
     * Flips manage mode for both the fragment and the adapter, then refreshes the title so the
     * button label follows.
     */
    private void toggleEditMode() {
        editMode = !editMode;
        adapter.setEditMode(editMode);
        refreshTitleBar();
    }

    private void initLists() {
        addedIds = new ArrayList<>();
        reorderedIds = new ArrayList<>();
        editedPhrases = new ArrayList<>();
    }

    private void clearLists() {
        addedIds.clear();
        reorderedIds.clear();
        editedPhrases.clear();
    }

    /**
     * Only ever clears hasPhrases, after a commit that left no rows; a non-empty list keeps the
     * value from the last load.
     */
    private void updateEmptyState() {
        if (adapter.getItems().size() == 0) {
            hasPhrases = false;
            refreshTitleBar();
        }
    }

    /**
     * If the group id saved under key_phrase_group_id is among the removed ids, resets it to 0.
     * Example: saved 42 with addedIds [7,42] gives 0, while an empty addedIds changes nothing.
     */
    private void clearSavedGroupIfRemoved() {
        long defGroupId = PreferenceHelper
                .getInstance(getContext())
                .getLong("key_phrase_group_id", (long) 0);
        for (long id : addedIds) {
            if (id == defGroupId) {
                PreferenceHelper
                        .getInstance(getContext())
                        .putLong("key_phrase_group_id", (long) 0);
                break;
            }
        }
    }
}
