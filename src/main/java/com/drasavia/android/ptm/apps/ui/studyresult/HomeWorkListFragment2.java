/*
 * Shows one learner's homework rows page by page, lets the user toggle rows on or off, then sends
 * the net toggles and closes the activity. initViews reads the arguments and wires the adapter.
 * Every onResume calls refresh, which restarts at page 1 and bumps loadGeneration; loadPage
 * fetches pages of 50 through the loading helper and drops results from an older generation.
 * bindPage carries pending toggles onto reloaded rows by relation id, sets selectability from
 * stageState and enables the title-bar confirm button, whose click runs submitSelection.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.studyresult.HomeWorkItem;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.components.async.AsyncCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class HomeWorkListFragment2 extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, HomeWorkAdapter.HomeWorkItemListener {
    private RecyclerView recyclerView;

    private HomeWorkAdapter adapter;
    /**
     * Toggling a row on adds it here, unless it only undoes an earlier toggle off of that row.
     * submitSelection sends the net changes made during this fragment's life.
     */
    private Set<HomeWorkItem> selectedItems; //选中的item
    /**
     * Mirror of selectedItems: toggling a row off adds it here, unless that only undoes an earlier
     * toggle on of the same row.
     */
    private Set<HomeWorkItem> deselectedItems; //取消选中的item
    private Long learnerId;
    private int businessType;
    /**
     * A value of 3 makes every row unselectable and hides and disables the confirm button in
     * bindPage.
     */
    private int stageState;
    private TextView confirmButton;//完成按钮

    /**
     * Next page to request, starting at 1; it only advances after a non-null page has been bound.
     */
    private int pageIndex = 1;

    /**
     * Each load captures this value; a response whose captured value no longer matches is ignored,
     * so a slow load started before a refresh cannot append to the reloaded list.
     */
    private int loadGeneration;

    /**
     * 构建参数
     */
    public static Bundle createArguments(long learnerId, int businessType, int stageState) {
        // The keys must match those read back in initViews.
        Bundle args = new Bundle();
        args.putLong("extra_learner_id", learnerId);
        args.putInt("extra_business_type", businessType);
        args.putInt("extra_stage_state", stageState);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
    }

    @Override
    public void onTitleBarUpdated(ViewGroup rootView, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(rootView, titleBar);
        confirmButton = titleBar.addTextButton(rootView, getString(R.string.affirm),
                new ThrottledClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        submitSelection();
                    }
                });
        // The cast requires margin-capable layout params from the title bar; the button gets 12dp
        // margins on both sides, a 28dp height and a content-sized width.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) confirmButton.getLayoutParams();
        marginLayoutParams.rightMargin = DensityUtils.dp2px(12.0F);
        marginLayoutParams.leftMargin = marginLayoutParams.rightMargin;
        marginLayoutParams.height = DensityUtils.dp2px(28.0F);
        marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        confirmButton.setSingleLine();
        confirmButton.setTextSize(14);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setBackgroundResource(R.drawable.textview_right_title);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_list;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        // Without arguments nothing below is wired, so the sets, the adapter and the list stay
        // null.
        if (null == bundle) return;
        learnerId = bundle.getLong("extra_learner_id");
        businessType = bundle.getInt("extra_business_type");
        stageState = bundle.getInt("extra_stage_state");
        selectedItems = new HashSet<>();
        deselectedItems = new HashSet<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        // A tap on the row body opens its detail page, while the child-click listener below
        // toggles selection.
        RecyclerItemClickHelper.attachTo(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int pos, View view) {
                openItemDetail(pos, view);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HomeWorkItem homeWorkItem = ((HomeWorkItem) HomeWorkListFragment2.this.adapter.getItem(position));
                // Example: a row that starts unselected is toggled on, so it goes into
                // selectedItems; toggling it off again removes it there and it never reaches
                // deselectedItems, leaving no net change. A row that starts selected and is
                // toggled off fails that removal and lands in deselectedItems.
                if (homeWorkItem.isSelected()) {
                    view.setSelected(false);
                    ((HomeWorkItem) HomeWorkListFragment2.this.adapter.getItem(position)).setSelected(false);
                    if (!selectedItems.remove(homeWorkItem)) {
                        deselectedItems.add(homeWorkItem);
                    }
                } else {
                    view.setSelected(true);
                    ((HomeWorkItem) HomeWorkListFragment2.this.adapter.getItem(position)).setSelected(true);
                    if (!deselectedItems.remove(homeWorkItem)) {
                        selectedItems.add(homeWorkItem);
                    }
                }
            }
        });
    }

    @Override
    public void onAction(HomeWorkItem item, View v) {
        // The row is found with indexOf, which relies on the item's equals.
        int position = adapter.getData().indexOf(item);
        openItemDetail(position, v);
    }

    private void openItemDetail(int pos, View view) {
        if (null == adapter) {
            return;
        }
        Context context = view.getContext();
        HomeWorkItem homeWorkItem = (HomeWorkItem) adapter.getItem(pos);
        if (null == homeWorkItem) return;
        HashMap<String, String> param = new HashMap<>(10);
        // Type 1 opens the homework detail route with six parameters, type 2 opens the student
        // work detail with businessId taken from studentWorkId, and any other type opens nothing.
        switch (homeWorkItem.getType()) {
            case 1: {
                param.put("classId", homeWorkItem.getClassId());
                param.put("homeworkId", homeWorkItem.getHomeworkId());
                param.put("homeworkType", String.valueOf(homeWorkItem.getHomeworkType()));
                param.put("studentWorkId", String.valueOf(homeWorkItem.getStudentWorkId()));
                param.put("workStudentId", homeWorkItem.getWorkStudentId());
                param.put("learnerId", String.valueOf(homeWorkItem.getLearnerId()));
                Uri uri = AppDelegateProxy.from(context).getDeepLinkRouter().buildUri("/rn/homework/SecondaryDetail", param);
                AppDelegateProxy.from(context).getIntentRouter().openUri(context, uri);
                break;
            }
            case 2: {
                param.put("businessId", String.valueOf(homeWorkItem.getStudentWorkId()));
                Uri uri = AppDelegateProxy.from(context).getDeepLinkRouter().buildUri("rn/studentWorks/StudentWorkDetail", param);
                AppDelegateProxy.from(context).getIntentRouter().openUri(context, uri);
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // This runs on every resume, before super.onResume. It reloads from the first page and
        // replaces the list.
        refresh();
        super.onResume();
    }

    @Override
    public void onLoadMoreRequested() {
        // Continues from the current pageIndex under the current generation, so it never clears
        // the list.
        loadPage();
    }

    private void refresh() {
        pageIndex = 1;
        loadGeneration++;
        loadPage();
    }

    private void loadPage() {
        // Page and generation are captured now, so the callback judges the response against the
        // request that produced it. Only a first-page load shows the progress overlay, but every
        // completion hides it.
        final int requestPage = pageIndex;
        final int generation = loadGeneration;
        if (requestPage == 1) {
            showProgress();
        }
        getLoadingHelper().execute(new Callable<List<HomeWorkItem>>() {
            @Override
            public List<HomeWorkItem> call() throws Exception {
                FragmentActivity activity = getActivity();
                assert activity != null;
                return StudyReportRepository.getInstance(activity)
                        .getStudyHomeworks(learnerId, businessType, requestPage, 50);
            }
        }, new AsyncCallback<List<HomeWorkItem>>() {
            @Override
            public void onComplete(List<HomeWorkItem> items, Exception error) {
                hideProgress();
                // Example: page 3 is in flight under generation 1 when a resume calls refresh,
                // making it 2; the page 3 result then returns here and is dropped.
                if (generation != loadGeneration) {
                    return;
                }
                if (error != null) {
                    // pageIndex is left as it is, so the next load-more request asks for the same
                    // page again.
                    handleException(error);
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                } else {
                    bindPage(items, adapter);
                }
            }
        });
    }

    private void bindPage(List<HomeWorkItem> items, HomeWorkAdapter adapter) {
        if (null != items) {
            // The first page clears the list and turns load more back on, since a short final page
            // of an earlier load turned it off.
            if (pageIndex == 1) {
                adapter.setNewData(new ArrayList<HomeWorkItem>());
                adapter.setEnableLoadMore(true);
            }
            // Reloaded rows keep the toggles not yet sent.
            for (HomeWorkItem tmp : items) {
                // replaceToggled swaps the stored object for the freshly loaded one with the same
                // relation id, so the sets hold current objects. Example: a row with relation id 7
                // was toggled off before a resume; the reloaded row 7 replaces it in
                // deselectedItems and is shown unselected.
                if (replaceToggled(selectedItems, tmp)) {
                    tmp.setSelected(true);
                } else if (replaceToggled(deselectedItems, tmp)) {
                    tmp.setSelected(false);
                }
            }
            if (items.isEmpty()) {
                adapter.setEmptyView(EmptyViews.createEmptyViewWithImageAndTitle(
                        this.getContext(),
                        R.drawable.icon_empty_error,
                        R.string.no_content));
            }
            // Exactly 50 rows leaves load more on, so a list whose length is a multiple of 50
            // costs one more request that returns an empty page.
            if (items.size() < 50) {
                adapter.setEnableLoadMore(false);
            }
            // Selectability is set on each row before it is added, so it applies to reloaded and
            // appended pages alike.
            if (stageState == 3) {
                for (HomeWorkItem tmp : items) {
                    tmp.setSelectable(false);
                }
            } else {
                for (HomeWorkItem tmp : items) {
                    tmp.setSelectable(true);
                }
            }
            adapter.addData(items);

            // confirmButton is assigned in onTitleBarUpdated, and its enabled state follows the
            // whole adapter list, not just this page.
            if (stageState == 3) {
                confirmButton.setVisibility(View.INVISIBLE);
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setVisibility(View.VISIBLE);
                //列表为空时，置不可用
                if (adapter.getData().isEmpty()) {
                    confirmButton.setEnabled(false);
                } else {
                    confirmButton.setEnabled(true);
                }
            }
            // A null page skips this, so the next request repeats the same page number.
            pageIndex++;
        }
        // Runs even for a null page, so the load-more state is always ended.
        adapter.loadMoreComplete();
    }

    private static boolean replaceToggled(Set<HomeWorkItem> toggled, HomeWorkItem item) {
        // Removing during the for-each is followed by an immediate return, so the iterator is
        // never advanced after the change and no ConcurrentModificationException occurs.
        for (HomeWorkItem old : toggled) {
            if (old.getRelationId() == item.getRelationId()) {
                toggled.remove(old);
                toggled.add(item);
                return true;
            }
        }
        return false;
    }

    /**
     * 发送选择
     */
    private void submitSelection() {
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Copies of both sets are passed on.
                List<HomeWorkItem> selectedList = new ArrayList<>(selectedItems);
                List<HomeWorkItem> deselectedList = new ArrayList<>(deselectedItems);
                StudyReportRepository.getInstance(getActivity())
                        .updateHomeworkSelection
                                (
                                        selectedList,
                                        deselectedList,
                                        learnerId,
                                        businessType
                                );
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onComplete(Void aVoid, Exception error) {
                hideProgress();
                if (error != null) {
                    handleException(error);
                } else {
                    // The sets are not cleared on success; the activity is finished instead.
                    finishActivity();
                }
            }
        });
    }

    private HomeWorkAdapter createAdapter() {
        HomeWorkAdapter adapter = new HomeWorkAdapter(this);
        // Binding to the list and registering this fragment as the load-more listener is what
        // routes scrolling to the end into onLoadMoreRequested.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        return adapter;
    }
}
