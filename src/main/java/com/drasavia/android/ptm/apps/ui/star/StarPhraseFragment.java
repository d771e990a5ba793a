/*
 * Shows the phrases stored under one group, chosen by the id and name in the arguments. The user
 * can add phrases (up to five) or enter an edit mode that deletes, renames and reorders them
 * locally before saving. StarDataLoader loads the group's phrases into PhraseSwipeAdapter through
 * a callback, and the adapter reports deletes, name taps and order changes back through the
 * listener methods. Pending changes pile up in three lists that saveChanges passes to
 * adjustTagPhrases or a confirmed quit throws away. When opened in add mode, the add dialog
 * appears as soon as the views are built.
 */
package com.drasavia.android.ptm.apps.ui.star;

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
import com.drasavia.android.ptm.apps.biz.StarPhraseRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.ui.phrase.PhraseGroupDialog;
import com.drasavia.android.ptm.apps.ui.star.edit.StarChannelEditor;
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

//进入具体的常用语分类时的界面
//如果是从添加完分类进入，默认点击添加按钮，进入添加常用语界面
public class StarPhraseFragment extends BaseFragment implements PhraseSwipeAdapter.PhraseSwipeAdapterListener {
    private TextView addButton;
    private PhraseSwipeAdapter phraseAdapter;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter wrappedAdapter;
    private DragTouchHelper dragHelper;
    private StarDataLoader phraseRepository;
    private boolean editMode;//修改和删除模式
    /**
     * Renamed beans queued for saving. Two renames of one phrase add two entries.
     */
    private List<PhraseBean> editedPhrases;
    /**
     * Ids of phrases deleted in edit mode, passed to adjustTagPhrases as its third list.
     */
    private List<Long> addedIds;
    /**
     * The full current phrase order as ids, rebuilt on each order change.
     */
    private List<Long> selectedIds;
    /**
     * Set by the load callback. While it is false the manage button is disabled.
     */
    private boolean hasPhrases;
    private String groupName;//常用语分组名称
    private long groupId;//常用语分组id
    private boolean addMode;//是否是添加模式

    /**
     * Arguments without the add-mode flag, so initViews reads it as false.
     */
    public static Bundle createArguments(long phraseId, String phrase) {
        Bundle arguments = new Bundle();
        arguments.putLong("extra_group_id", phraseId);
        arguments.putString("extra_group_name", phrase);
        return arguments;
    }

    /**
     * The same keys plus the add-mode flag. True makes initViews open the add dialog at once, as
     * the group screen asks for right after creating a group.
     */
    public static Bundle createArguments(long phraseId, String phrase, boolean isAddMode) {
        Bundle arguments = new Bundle();
        arguments.putLong("extra_group_id", phraseId);
        arguments.putString("extra_group_name", phrase);
        arguments.putBoolean("extra_to_add", isAddMode);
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
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(ViewGroup root, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(root, titleBar);
        String text = getString(AppResources.StringRes.manage);
        // Label and action follow editMode. Entering edit mode hides the add button, and only a
        // successful save leaves edit mode.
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
        // With no phrases the button is disabled and faded by the 0x66 alpha in the ARGB colour
        // string.
        if (hasPhrases) {
            btn.setEnabled(true);
            btn.setTextColor(getResources().getColor(AppResources.ColorRes.color_FF6214));
        } else {
            btn.setEnabled(false);
            btn.setTextColor(Color.parseColor("#66FF6214"));
        }

    }

    @Override
    public void onTitleBarCreated(ViewGroup root, IOSLikeTitleBar titleBar) {
        // Clears the title area and puts the group name in it before the base class handles the
        // bar.
        root.removeAllViews();
        titleBar.addTitle(root, groupName);
        super.onTitleBarCreated(root, titleBar);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_phrase;
    }

    @Override
    protected void initViews(View root) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            groupId = arguments.getLong("extra_group_id");
            groupName = arguments.getString("extra_group_name");
            // Without the add-mode key, as with the two-argument createArguments, addMode is
            // false.
            addMode = arguments.getBoolean("extra_to_add",false);
        }
        addButton = root.findViewById(AppResources.IdRes.tv_add_quick_phrase);
        // The layout's add button is given this screen's label.
        addButton.setText(AppResources.StringRes.add_star_channel);

        recyclerView = root.findViewById(AppResources.IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        addButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                addPhrase();
            }
        });
        phraseAdapter = new PhraseSwipeAdapter(getContext(), (SwipeLayoutManagerComponent) root.findViewById(AppResources.IdRes.swipe_layout_manager), this);
        phraseRepository = new StarDataLoader(getBaseActivity());
        // A group id of 0 shows the empty view without loading, and no callback is set. hasPhrases
        // then stays false and the manage button stays disabled.
        if (groupId != 0) {
            phraseRepository.loadStars(groupId);

            phraseRepository.setCallback(new StarDataLoader.StarDataLoaderCallback() {
                @Override
                public void onGroupsLoaded(List<PhraseBean> list) {

                }

                @Override
                public void onStarsLoaded(List<PhraseBean> beans) {

                    // Each load of this group's phrases either shows the empty view or fills the
                    // adapter, then refreshes the title bar for the new hasPhrases.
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
                public void onQuitConfirmed() {
                    // After the exit prompt, leaves edit mode, drops all pending changes and
                    // reloads the group's phrases to restore their stored state.
                    addButton.setVisibility(View.VISIBLE);
                    toggleEditMode();
                    clearLists();
                    phraseRepository.loadStars(groupId);
                }

                @Override
                public void onLoadFailed() {

                }
            });
        } else {
            ListStateView.showEmpty(recyclerView, StarDataLoader.createEmptyView(getContext()));
        }
        dragHelper = new DragTouchHelper();
        // The RecyclerView shows the drag wrapper, not phraseAdapter itself, so rows can be
        // dragged to reorder.
        wrappedAdapter = dragHelper.createWrappedAdapter(phraseAdapter);
        recyclerView.setAdapter(wrappedAdapter);
        dragHelper.attachRecyclerView(recyclerView);
        // The lists exist before addPhrase or any adapter callback can run.
        initLists();
        //如果是从添加-保存分类之后，跳转进来的
        //直接触发添加按钮
        if (addMode){
           // Comes last so addPhrase finds the adapter and lists already created.
           addPhrase();
        }
    }

    @Override
    public void onPause() {
        // Stops any drag still under way before pausing.
        dragHelper.cancelDrag();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Releases are null-checked and the fields cleared, so running this twice is harmless.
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
    public void onDeleteClick(PhraseSwipeAdapter adapter, PhraseBean bean) {
        // The row is removed only from the adapter and its id is queued. Nothing is stored until
        // save.
        adapter.removeItem(bean);
        addedIds.add(bean.getPhraseId());
        // Removing the last row shows the empty view, while hasPhrases keeps its value until
        // refreshEmptyState runs after a save.
        if (adapter.getItems().isEmpty()) {
            ListStateView.showEmpty(recyclerView, StarDataLoader.createEmptyView(getContext()));
        }
    }

    @Override
    public void onNameClick(final PhraseSwipeAdapter adapter, final PhraseBean phrase, final int position, final boolean editable) {

        // Unlike the group screen, a name tap opens the edit dialog whether or not edit mode is
        // on.
        final PhraseGroupDialog dialog = new PhraseGroupDialog("edit", getBaseActivity(), phrase.getPhrase(), phrase.getPhraseId(), editable, StarChannelEditor.class);
        dialog.setOnNameConfirmListener(new PhraseGroupDialog.OnNameConfirmListener() {
            @Override
            public void onConfirm(String result) {
                // An editable confirm swaps in a new bean with the same id and the new text at
                // position and queues it. Otherwise the group's phrases are reloaded.
                if (editable) {
                    PhraseBean bean = new PhraseBean();
                    bean.setPhrase(result);
                    bean.setPhraseId(phrase.getPhraseId());
                    adapter.getItems().set(position, bean);
                    adapter.notifyItemChanged(position);
                    editedPhrases.add(bean);
                } else {
                    phraseRepository.loadStars(groupId);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onOrderChanged(PhraseSwipeAdapter adapter, List<PhraseBean> items) {
        // Stores the full order after each move. For example, ids 8, 6, 9 become [8, 6, 9],
        // replacing the previous order.
        selectedIds.clear();
        for (PhraseBean bean : items) {
            selectedIds.add(bean.getPhraseId());
        }
    }

    private void saveChanges() {
        // Sends the three pending lists to adjustTagPhrases through the loading helper. On an
        // exception, edit mode and the lists stay; on success the screen leaves edit mode and
        // clears them. No stored group preference is touched here.
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Context context = getContext();
                assert context != null;
                StarPhraseRepository.create(context).adjustTagPhrases(selectedIds, editedPhrases, addedIds);
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void result, Exception exception) {
                hideProgress();
                if (exception != null) {
                    StarPhraseFragment.this.handleException(exception);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    toggleEditMode();
                    clearLists();
                    refreshEmptyState();
                }
            }
        });
    }

    private void toggleEditMode() {
        // Flips editMode, passes it to the adapter, and refreshes the title bar so the button
        // label matches.
        editMode = !editMode;
        phraseAdapter.setEditMode(editMode);
        refreshTitleBar();
    }


    private void refreshEmptyState() {
        // Turns hasPhrases off when the adapter is empty after a save. It is never turned back on
        // here.
        if (phraseAdapter.getItems().size() == 0) {
            hasPhrases = false;
            refreshTitleBar();
        }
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

    private void addPhrase() {
        // At exactly five phrases adding is refused with a toast. For example, with 4 phrases the
        // dialog opens; once the fifth is saved and reloaded, the next tap shows the limit
        // message.
        if (phraseAdapter.getItems().size() == 5) {
            new PtmToaster(getContext()).toast(AppResources.StringRes.error_top_limit);
            return;
        } else {
            // The dialog is given groupId, and each saved phrase triggers a reload of this group's
            // phrases.
            PhraseGroupDialog dialog = new PhraseGroupDialog("add", getBaseActivity(), groupId, StarChannelEditor.class);

            dialog.setOnPhraseSavedListener(new PhraseGroupDialog.OnPhraseSavedListener() {
                @Override
                public void onSaved(PhraseBean bean) {
                    phraseRepository.loadStars(groupId);
                }
            });
            dialog.show();
        }
    }


}
