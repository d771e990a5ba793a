/*
 * Screen listing the phrases of one group, loaded through PhraseDelegate and shown in a list that
 * supports drag and drop. A title bar button switches an edit mode in which rows can be deleted,
 * reordered and edited. Those changes touch only the in-memory list and are recorded in three
 * lists, which CustomPhraseRepository.adjustTagPhrases writes together when the done button is
 * pressed. Pressing back in edit mode with recorded changes asks for confirmation, and confirming
 * discards them by clearing the lists and reloading the group. Adding a phrase goes through
 * AddPhraseDialog and reloads the group afterwards.
 */
package com.drasavia.android.ptm.apps.ui.phrase;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.components.ListStateView;
import com.drasavia.android.components.SwipeLayoutManagerComponent;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.CustomPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.action.PhraseGroupDeleteAction;
import com.drasavia.android.ptm.apps.ui.phrase.action.PhraseItemDeleteAction;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.draggable.core.DragTouchHelper;
import com.drasavia.android.ptm.base.draggable.core.DragUtils;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PhraseListFragment extends BaseFragment implements PhraseSwipeAdapter.PhraseActionListener{
    private RecyclerView recyclerView;
    private PhraseSwipeAdapter phraseAdapter;
    private RecyclerView.Adapter itemAdapter;
    private TextView emptyView;
    private PhraseDelegate presenter;
    private long groupId;
    private String groupName;
    private boolean editMode;
    /**
     * addedIds collects ids of rows deleted in edit mode, deletedIds holds the full id order after
     * the latest drag, and addedPhrases holds phrases edited in place; all three go to
     * adjustTagPhrases and are cleared after a save or a discard.
     */
    private List<Long> addedIds;
    private List<Long> deletedIds;
    /**
     * Stays false until a load returns at least one phrase; it decides whether the title bar
     * button is enabled.
     */
    private boolean hasPhrases;
    private List<PhraseBean> addedPhrases;
    private boolean toAdd;
    private DragTouchHelper dragHelper;

    /**
     * These keys must match the ones read in initViews; this variant leaves extra_to_add unset,
     * which is read as false.
     */
    public static Bundle newArguments(long groupId, String groupName) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_group_id", groupId);
        bundle.putString("extra_group_name", groupName);
        return bundle;
    }

    public static Bundle newArguments(long groupId, String groupName, boolean toAdd) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_group_id", groupId);
        bundle.putString("extra_group_name", groupName);
        bundle.putBoolean("extra_to_add", toAdd);
        return bundle;
    }

    @Override
    public boolean interceptBackPress() {
        // In edit mode, back is always consumed: with recorded changes the confirmation is shown
        // and edit mode ends only through onExitConfirmed; without changes, edit mode ends right
        // away and the add entry is shown again.
        if (editMode) {
            if (addedIds.size() > 0 || deletedIds.size() > 0 || addedPhrases.size() > 0) {
                presenter.showExitConfirm(this);
                return true;
            } else {
                emptyView.setVisibility(View.VISIBLE);
                toggleEditMode();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(ViewGroup buttonContainer, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(buttonContainer, titleBar);
        final String center = getString(AppResources.StringRes.manage);
        // The label reads done while editing and manage otherwise; in edit mode a click saves, and
        // otherwise it hides the add entry and enters edit mode.
        final TextView rightButton = titleBar.addTextButton(buttonContainer, editMode ? getString(AppResources.StringRes.done) : center, new
                ThrottledClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        if (editMode) {
                            saveChanges();
                        } else {
                            emptyView.setVisibility(View.GONE);
                            toggleEditMode();
                        }
                    }
                });
        // The button is enabled only when the group has phrases, so edit mode cannot be entered
        // for an empty group; the disabled state uses the literal colour.
        if(hasPhrases){
            rightButton.setEnabled(true);
            rightButton.setTextColor(getResources().getColor(AppResources.ColorRes.color_FF6214));
        }else{
            rightButton.setEnabled(false);
            rightButton.setTextColor(Color.parseColor("#66FF6214"));
        }
    }

    @Override
    public void onTitleBarCreated(ViewGroup contentContainer, IOSLikeTitleBar titleBar) {
        // The default content is removed so the group name becomes the title before the base class
        // runs.
        contentContainer.removeAllViews();
        titleBar.addTitle(contentContainer, groupName);
        super.onTitleBarCreated(contentContainer, titleBar);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_phrase;
    }

    @Override
    protected void initViews(View root) {
        Bundle arguments = getArguments();
        // Without arguments groupId stays 0, so no load is started below.
        if(arguments!=null){
            groupId = arguments.getLong("extra_group_id");
            groupName = arguments.getString("extra_group_name");
            toAdd = arguments.getBoolean("extra_to_add", false);
        }
        emptyView = (TextView) root.findViewById(AppResources.IdRes.tv_add_quick_phrase);
        emptyView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                showAddPhraseDialog();
            }
        });
        recyclerView = (RecyclerView) root.findViewById(AppResources.IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        phraseAdapter = new PhraseSwipeAdapter(
                getContext(),
                (SwipeLayoutManagerComponent) root.findViewById(AppResources.IdRes.swipe_layout_manager),
                this);
        presenter = new PhraseDelegate(getBaseActivity());
        // A group id of 0 shows the empty state, and no delegate callback is registered.
        if (groupId != 0) {
            presenter.loadGroupPhrases(groupId);
            presenter.setListener(new PhraseDelegate.PhraseDelegateCallback() {
                @Override
                public void onPhrasesLoaded(List<PhraseBean> phraseBeanList) {
                }

                @Override
                public void onLoadFailed() {

                }

                @Override
                public void onGroupPhrasesLoaded(List<PhraseBean> phraseBeanList) {
                    // An empty result shows the empty state without calling setItems; the title
                    // bar refresh applies the new hasPhrases.
                    if (phraseBeanList.isEmpty()) {
                        ListStateView.showState(recyclerView, PhraseDelegate.createEmptyView(getContext()));
                        hasPhrases = false;
                    } else {
                        ListStateView.showContent(recyclerView);
                        phraseAdapter.setItems(phraseBeanList);
                        hasPhrases = true;
                    }
                    refreshTitleBar();
                }

                @Override
                public void onExitConfirmed() {
                    emptyView.setVisibility(View.VISIBLE);
                    toggleEditMode();
                    clearSelectionLists();
                    presenter.loadGroupPhrases(groupId);
                }
            });
        } else {
            ListStateView.showState(recyclerView, PhraseDelegate.createEmptyView(getContext()));
        }

        dragHelper = new DragTouchHelper();
        // The RecyclerView gets the wrapped adapter, while phraseAdapter is kept for direct item
        // access; onDestroyView unwraps it.
        itemAdapter = dragHelper.wrapAdapter(phraseAdapter);
        recyclerView.setAdapter(itemAdapter);
        dragHelper.attachToRecyclerView(recyclerView);
        initSelectionLists();
        // With extra_to_add the add dialog opens at once, before any load result; the limit check
        // sees whatever the adapter holds at that moment.
        if(toAdd){
            showAddPhraseDialog();
        }
    }

    @Override
    public void onPause() {
        // The drag helper is paused before the base class handles the pause.
        dragHelper.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (dragHelper != null) {
            // Both references are nulled after release, so a second call skips them.
            dragHelper.release();
            dragHelper = null;
        }
        if (itemAdapter != null) {
            DragUtils.unwrap(itemAdapter);
            itemAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onNameClick(final PhraseSwipeAdapter adapter, final PhraseBean bean, final int position, final boolean editMode) {
        // The dialog is prefilled with the phrase meaning, and the fragment's editMode is passed
        // on as addMode.
        final AddPhraseDialog dialog = new AddPhraseDialog(getBaseActivity(), bean.getMeaning(), bean.getPhraseId(), editMode, PhraseGroupDeleteAction.class);
        dialog.setOnConfirmListener(new AddPhraseDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String content) {
                // In edit mode the change stays local: a new bean carrying only the meaning and id
                // replaces the row at the position captured on click, and is recorded for saving.
                // Outside edit mode the group is reloaded instead.
                if (editMode) {
                    PhraseBean current = new PhraseBean();
                    current.setMeaning(content);
                    current.setPhraseId(bean.getPhraseId());
                    adapter.getItems().set(position, current);
                    adapter.notifyItemChanged(position);
                    addedPhrases.add(current);
                } else {
                    presenter.loadGroupPhrases(groupId);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onOrderChanged(PhraseSwipeAdapter adapter, List<PhraseBean> phraseBeanList) {
        // Clearing before refilling keeps only the latest order; after two drags only the order
        // from the second is recorded.
        deletedIds.clear();
        // Record the ids of all phrases in their current order
        for (PhraseBean bean : phraseBeanList) {
            deletedIds.add(bean.getPhraseId());
        }
    }

    @Override
    public void onDeleteClick(PhraseSwipeAdapter adapter, PhraseBean bean) {
        // The removal is local and the id is recorded for saving; hasPhrases stays unchanged until
        // updateEmptyState runs after a save.
        adapter.removeItem(bean);
        addedIds.add(bean.getPhraseId());
        if (adapter.getItems().isEmpty()) {
            ListStateView.showState(recyclerView, PhraseDelegate.createEmptyView(getContext()));
        }
    }

    private void saveChanges() {
        showProgress();
        // The repository write runs in the Callable passed to runAsync, and the result arrives in
        // the callback.
        getLoadingHelper().runAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Context context = getContext();
                assert context != null;
                CustomPhraseRepository repository = CustomPhraseRepository.create(context);
                repository.adjustTagPhrases(deletedIds,addedPhrases,addedIds);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void data, Exception e) {
                hideProgress();
                // On failure, edit mode and the recorded lists are kept, so pressing done again
                // sends the same changes.
                if (e != null) {
                    handleException(e);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    toggleEditMode();
                    clearSelectionLists();
                    updateEmptyState();
                }
            }
        });
    }

    private void toggleEditMode() {
        // Flips the mode, rebinds every row through the adapter, and refreshes the title bar so
        // the button label follows.
        editMode = !editMode;
        phraseAdapter.setEditMode(editMode);
        refreshTitleBar();
    }

    private void updateEmptyState() {
        // Only switches hasPhrases off when the list is empty; it is set back to true only in the
        // load callback.
        if (phraseAdapter.getItems().size() == 0) {
             hasPhrases = false;
             refreshTitleBar();
        }
    }

    private void initSelectionLists() {
        addedIds = new ArrayList<>();
        deletedIds = new ArrayList<>();
        addedPhrases = new ArrayList<>();
    }

    private void clearSelectionLists() {
        addedIds.clear();
        deletedIds.clear();
        addedPhrases.clear();
    }

    private void showAddPhraseDialog() {
        // The check is an exact match, so adding is blocked when the adapter holds exactly 50
        // items.
        if (phraseAdapter.getItems().size() == 50) {
            new PtmToaster(getContext()).toast(AppResources.StringRes.error_top_limit);
            return;
        }
        // New phrases go to this group, and once the action reports the add, the group is
        // reloaded.
        AddPhraseDialog dialog = new AddPhraseDialog(getBaseActivity(), groupId, PhraseItemDeleteAction.class);
        dialog.setOnAddedListener(new AddPhraseDialog.OnAddedListener() {
            @Override
            public void onAdded() {
                presenter.loadGroupPhrases(groupId);
            }
        });
        dialog.show();
    }
}
