/*
 * Shows the list of phrase groups and lets the user open a group, add one (up to ten), or enter an
 * edit mode that deletes, renames and reorders groups locally before saving them in one repository
 * call. StarDataLoader delivers loaded groups through a callback that fills
 * PhraseCheckSwipeAdapter. The adapter reports deletes, name taps and order changes back through
 * the listener methods here. Those edits pile up in three lists shared by the handlers, which
 * saveChanges sends to StarPhraseRepository and which a confirmed quit throws away. editMode and
 * hasPhrases together decide the label and enabled state of the title bar button.
 */
package com.drasavia.android.ptm.apps.ui.star;

import android.content.Context;
import android.content.Intent;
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
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StarPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog;
import com.drasavia.android.ptm.apps.ui.star.edit.PhraseGroupEditor;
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

public class PhraseGroupFragment extends BaseFragment implements View.OnClickListener,
        PhraseCheckSwipeAdapter.PhraseCheckSwipeAdapterListener {
    //顶部按钮：添加常用语分类
    private TextView addButton;
    private RecyclerView recyclerView;
    private PhraseCheckSwipeAdapter phraseAdapter;
    /**
     * Drag-enabled wrapper around phraseAdapter made by dragHelper. This is what the RecyclerView
     * actually displays, and onDestroyView releases it.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private DragTouchHelper dragHelper;
    private boolean editMode;
    /**
     * Beans created by renames in edit mode, sent as the edited list on save. Renaming one group
     * twice adds two entries.
     */
    private List<PhraseBean> editedPhrases;
    //被删除的id
    private List<Long> addedIds;
    //新的顺序id
    private List<Long> selectedIds;
    private StarDataLoader phraseRepository;
    /**
     * True once a non-empty group list has arrived, and only the load callback sets it to true.
     * While it is false the title bar button is disabled.
     */
    private boolean hasPhrases;
    private String groupName;
    /**
     * Read from the arguments. A value above zero together with a non-empty groupName makes
     * initViews open that group straight away.
     */
    private long groupId;

    /**
     * Packs the group id and name under the keys that initViews reads back. For example,
     * createArguments(5, name) makes this screen open group 5 as soon as it is created.
     */
    public static Bundle createArguments(long groupId, String groupName) {
        Bundle arguments = new Bundle();
        arguments.putLong("extra_group_id", groupId);
        arguments.putString("extra_group_name", groupName);
        return arguments;
    }



    @Override
    public boolean interceptBackPress() {
        if (editMode) {
            if (addedIds.size() > 0 || selectedIds.size() > 0 || editedPhrases.size() > 0) {
                phraseRepository.showExitConfirm(this);
            } else {
                addButton.setVisibility(View.VISIBLE);
                toggleEditMode();
            }
            return true;
        }
        return false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Redraws the title bar so onTitleBarUpdated adds the manage button in its current state.
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(ViewGroup root, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(root, titleBar);
        String text = getString(AppResources.StringRes.manage);
        // The label follows editMode. A click either commits the pending edits or hides the add
        // button and enters edit mode; edit mode is left in saveChanges only after a successful
        // save.
        TextView btn = titleBar.addTextButton(root, editMode ? getString(AppResources.StringRes.done) : text, new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (editMode) {
                    saveChanges();
                } else {
                    addButton.setVisibility(View.GONE);
                    toggleEditMode();
                }
            }
        });
        // Without loaded groups the button is disabled and drawn with an ARGB colour whose alpha
        // byte is 0x66, so it looks faded.
        if (hasPhrases) {
            btn.setEnabled(true);
            btn.setTextColor(getResources().getColor(AppResources.ColorRes.color_FF6214));
        } else {
            btn.setEnabled(false);
            btn.setTextColor(Color.parseColor("#66FF6214"));
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_phrase_group;
    }

    @Override
    protected void initViews(View root) {
        // Missing arguments leave groupId at 0 and groupName null, which skips the direct jump at
        // the end of this method.
        Bundle arguments = getArguments();
        if (arguments != null) {
            groupId = arguments.getLong("extra_group_id");
            groupName = arguments.getString("extra_group_name");
        }
        addButton = root.findViewById(AppResources.IdRes.tv_add_group);
        recyclerView = root.findViewById(AppResources.IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        phraseAdapter = new PhraseCheckSwipeAdapter(getContext(), (SwipeLayoutManagerComponent) root.findViewById(AppResources.IdRes.swipe_layout_manager), this);

        addButton.setOnClickListener(this);
        phraseRepository = new StarDataLoader(getBaseActivity());
        phraseRepository.loadGroups();


        //星标分类信息的监听
        phraseRepository.setCallback(new StarDataLoader.StarDataLoaderCallback() {
            @Override
            public void onGroupsLoaded(List<PhraseBean> beans) {
                // Every group load lands here. An empty list swaps the RecyclerView for the shared
                // empty view and marks the screen as having nothing to manage; a non-empty list
                // fills the adapter. Each result then refreshes the title bar.
                if (beans.isEmpty()) {
                    ListStateView.showEmpty(recyclerView, StarDataLoader.createEmptyView(getContext()));
                    hasPhrases = false;
                } else {
                    ListStateView.hideEmpty(recyclerView);
                    phraseAdapter.setItems(beans);
                    hasPhrases = true;
                }
                refreshTitleBar();
            }

            @Override
            public void onStarsLoaded(List<PhraseBean> list) {

            }

            @Override
            public void onQuitConfirmed() {
                // Used after the exit prompt. It leaves edit mode, drops every pending change,
                // then reloads the groups so deleted, renamed or moved rows show their stored
                // state again.
                addButton.setVisibility(View.VISIBLE);
                toggleEditMode();
                clearLists();
                phraseRepository.loadGroups();
            }

            @Override
            public void onLoadFailed() {

            }
        });
        // Recycler view
        dragHelper = new DragTouchHelper();
        // The RecyclerView gets the wrapped adapter rather than phraseAdapter, so dragHelper can
        // handle touches for reordering.
        wrappedAdapter = dragHelper.createWrappedAdapter(phraseAdapter);
        recyclerView.setAdapter(wrappedAdapter);
        dragHelper.attachRecyclerView(recyclerView);
        // The pending-change lists are created here, before any adapter listener can write to
        // them.
        initLists();

        //刷新分类信息之后，直接跳转到常用语界面
        if (groupId>0&&!TextUtils.isEmpty(groupName)){
            // Opens the phrase screen for the group named in the arguments under request code
            // 2000. handleActivityResult does not act on its result.
            Bundle groupArguments = StarPhraseFragment.createArguments(groupId,groupName);
            ShellActivity.startForResult(2000, new ShellActivity.Config(getContext()).setFragment(StarPhraseFragment.class).setArguments(groupArguments));
        }

    }


    @Override
    public void onPause() {
        // Stops any drag still under way before the fragment pauses.
        dragHelper.cancelDrag();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Both releases are null-checked and their fields cleared, so a second call does nothing.
        if (dragHelper != null) {
            dragHelper.release();
            dragHelper = null;
        }
        if (wrappedAdapter != null) {
            DragUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == addButton) {
            // At exactly ten groups adding is refused with a toast. For example, with 9 groups the
            // dialog opens; once the tenth is saved and reloaded, the next tap shows the limit
            // message.
            if (phraseAdapter.getItems().size() == 10) {
                new PtmToaster(getContext()).toast(AppResources.StringRes.error_top_limit);
                return;
            } else {
                PhraseGroupDialog dialog = new PhraseGroupDialog("add", getBaseActivity(), PhraseGroupEditor.class);
                dialog.setOnPhraseSavedListener(new PhraseGroupDialog.OnPhraseSavedListener() {
                    @Override
                    public void onSaved(PhraseBean bean) {
                        // After a group is saved the list reloads and the new group's phrase
                        // screen opens with true as the third argument (add mode), so the user
                        // goes straight to adding its first phrase.
                        phraseRepository.loadGroups();
                        Bundle arguments = StarPhraseFragment.createArguments(bean.getPhraseId(),bean.getPhrase(),true);
                        ShellActivity.startForResult(1,
                                new ShellActivity.Config(PhraseGroupFragment.this.getContext())
                                        .setFragment(StarPhraseFragment.class).setArguments(arguments));
                    }
                });
                dialog.show();
            }

        }
    }


    @Override
    public void onDeleteClick(PhraseCheckSwipeAdapter adapter, PhraseBean bean) {
        // Deletes only from the adapter and records the id. Nothing is stored until saveChanges,
        // and a confirmed quit reloads the row back.
        adapter.removeItem(bean);
        addedIds.add(bean.getPhraseId());
        // Removing the last row shows the empty view, but hasPhrases stays true until a save
        // reaches refreshEmptyState.
        if (adapter.getItems().isEmpty()) {
            ListStateView.showEmpty(recyclerView, StarDataLoader.createEmptyView(getContext()));
        }
    }

    @Override
    public void onNameClick(final PhraseCheckSwipeAdapter adapter, final PhraseBean phrase, final int position, final boolean editable) {
        // Outside edit mode a name tap opens that group's phrases under request code 1. Inside
        // edit mode it opens the rename dialog.
        if (!editMode) {
            Bundle arguments = StarPhraseFragment.createArguments(phrase.getPhraseId(),phrase.getPhrase());
            ShellActivity.startForResult(1,  new ShellActivity.Config(getContext())
                    .setFragment(StarPhraseFragment.class).setArguments(arguments));
        } else {
            final PhraseGroupDialog dialog = new PhraseGroupDialog("edit", getBaseActivity(), phrase.getPhrase(), phrase.getPhraseId(), editable, PhraseGroupEditor.class);
            dialog.setOnNameConfirmListener(new PhraseGroupDialog.OnNameConfirmListener() {
                @Override
                public void onConfirm(String result) {
                    // An editable rename replaces the row at position with a new bean carrying the
                    // old id and the new text, so the change shows at once and is queued for
                    // saving. A non-editable confirm just reloads the groups.
                    if (editable) {
                        PhraseBean bean = new PhraseBean();
                        bean.setPhrase(result);
                        bean.setPhraseId(phrase.getPhraseId());
                        adapter.getItems().set(position, bean);
                        adapter.notifyItemChanged(position);
                        editedPhrases.add(bean);
                    } else {
                        phraseRepository.loadGroups();
                    }
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onOrderChanged(PhraseCheckSwipeAdapter adapter, List<PhraseBean> items) {
        // Keeps the whole current order rather than single moves. Items with ids 3, 1, 2 leave
        // selectedIds as [3, 1, 2], replacing any earlier order.
        selectedIds.clear();
        for (PhraseBean bean : items) {
            selectedIds.add(bean.getPhraseId());
        }
    }

    private void saveChanges() {
        // Shows progress and runs adjustGroupPhrases with the three pending lists inside the
        // Callable given to the loading helper; onComplete receives any exception. On an
        // exception, edit mode and the lists are kept so the user can try again or quit.
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Context context = getContext();
                assert context != null;
                StarPhraseRepository.create(context).adjustGroupPhrases(selectedIds, editedPhrases, addedIds);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception exception) {
                hideProgress();
                if (exception != null) {
                    PhraseGroupFragment.this.handleException(exception);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    // clearSelectedGroupId must run before clearLists, because it reads the
                    // deleted ids in addedIds.
                    toggleEditMode();
                    clearSelectedGroupId();
                    clearLists();
                    refreshEmptyState();
                }
            }
        });
    }

    private void toggleEditMode() {
        // Flips the mode, passes it to the adapter, and refreshes the title bar so the button
        // label switches between manage and done.
        editMode = !editMode;
        phraseAdapter.setEditMode(editMode);
        refreshTitleBar();
    }

    private void initLists() {
        addedIds = new ArrayList<>();
        selectedIds = new ArrayList<>();
        editedPhrases = new ArrayList<>();
    }

    private void clearLists() {
        addedIds.clear();
        selectedIds.clear();
        editedPhrases.clear();
    }

    private void refreshEmptyState() {
        // Only turns hasPhrases off when the adapter is empty after a save. It never turns it back
        // on.
        if (phraseAdapter.getItems().size() == 0) {
            hasPhrases = false;
            refreshTitleBar();
        }
    }
    //如果编辑时候 ，选择过的分类id 被删除了，需要擦除重置
    private void clearSelectedGroupId() {
        // Reads the stored group id, defaulting to 0, and resets it to 0 if it is among the
        // deleted ids. For example, a stored 7 with addedIds [4, 7] becomes 0, while a stored 7
        // with [4] stays. Each Long is unboxed, so the comparison is numeric.
        long selectedGroupId = PreferenceHelper.getInstance(getContext()).getLong("key_star_group_id", 0L);
        for (Long id : addedIds) {
            if (id == selectedGroupId) {
                PreferenceHelper.getInstance(getContext()).putLong("key_star_group_id", 0L);
                break;
            }
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
