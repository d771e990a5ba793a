/*
 * Lists a learner's homework items for one business type. The list is reloaded every time the
 * fragment resumes, so it picks up changes made on screens opened from it. A row tap and the
 * adapter's action callback both go through openDetail, which builds a deep-link URI chosen by the
 * item's type and opens it with the app's intent router.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.studyresult.HomeWorkItem;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.components.async.TaskCallback;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeWorkListFragment extends BaseFragment implements HomeWorkAdapter.HomeWorkItemListener {

    private RecyclerView recyclerView;
    private HomeWorkAdapter adapter;
    /**
     * Learner id from the arguments; it stays null when no arguments were given.
     */
    private Long learnerId;

    /**
     * Sent with the learner id to the repository to choose which homework list is loaded.
     */
    private int businessType;

    /**
     * Builds the Bundle that initViews reads, with the keys "extra_learner_id" and
     * "extra_business_type".
     */
    public static Bundle createArguments(long learnerId, int businessType){
        Bundle bundle = new Bundle();
        bundle.putLong("extra_learner_id", learnerId);
        bundle.putInt("extra_business_type", businessType);
        return bundle;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_class_list;
    }

    @Override
    protected void initViews(View content) {
        Bundle bundle = getArguments();
        // Without arguments the method returns before the list and its adapter are set up.
        if (bundle == null){
            return;
        }
        learnerId = bundle.getLong("extra_learner_id");
        businessType = bundle.getInt("extra_business_type");

        recyclerView = content.findViewById(AppResources.IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        RecyclerItemClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(@NonNull RecyclerView parent, int position, @NonNull View view) {
                openDetail(position, view);
            }
        });
        // The empty view is shown whenever the adapter has no rows, including after a load that
        // returns an empty list.
        adapter.setEmptyView(EmptyViews.createEmptyViewWithImageAndTitle(getContext(), AppResources.DrawableRes.icon_empty_error, AppResources.StringRes.no_content));
    }

    @Override
    public void onAction(HomeWorkItem studyHomework, View view) {
        // Finds the item's row position in the adapter data, then follows the same path as a row
        // tap.
        openDetail(adapter.getData().indexOf(studyHomework), view);
    }

    private void openDetail(int position, View view){
        if (adapter == null){
            return;
        }
        Context context = view.getContext();
        HomeWorkItem item = (HomeWorkItem) adapter.getItem(position);
        if (item == null){
            return;
        }
        // A capacity of 10 holds the six keys put for type 1 without resizing.
        HashMap<String, String> params = new HashMap<>(10);
        // Type 1 opens the homework detail route with six parameters, and type 2 opens the student
        // work detail route with only the business id; any other type opens nothing.
        switch (item.getType()){
            case 1:
                params.put("classId", item.getClassId());
                params.put("homeworkId", item.getHomeworkId());
                params.put("homeworkType", String.valueOf(item.getHomeworkType()));
                params.put("studentWorkId", String.valueOf(item.getBusinessId()));
                params.put("workStudentId", item.getWorkStudentId());
                params.put("learnerId", String.valueOf(item.getLearnerId()));
                Uri uri = AppDelegateProxy.from(context).getDeepLinkRouter().buildUri("/rn/homework/SecondaryDetail", params);
                AppDelegateProxy.from(context).getIntentRouter().openUri(context, uri);
                break;
            case 2:
                params.put("businessId", String.valueOf(item.getBusinessId()));
                uri = AppDelegateProxy.from(context).getDeepLinkRouter().buildUri("rn/studentWorks/StudentWorkDetail", params);
                AppDelegateProxy.from(context).getIntentRouter().openUri(context, uri);
                break;
        }
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so returning from a detail screen shows fresh data.
        refresh();
        super.onResume();
    }

    private void refresh(){
        loadHomeWorkList();
    }

    private void loadHomeWorkList(){
        showProgress();
        getLoadingHelper().execute(new Callable<List<HomeWorkItem>>() {
            @Override
            public List<HomeWorkItem> call() throws Exception {
                Context context = getContext();
                assert context != null;
                StudyReportRepository repo = StudyReportRepository.getInstance(context);
                return repo.getStudyHomeworksByStage(learnerId, businessType);
            }
        }, new TaskCallback<List<HomeWorkItem>>() {
            @Override
            public void onResult(List<HomeWorkItem> studyHomeworks, Exception e) {
                hideProgress();
                if (e != null){
                    handleException(e);
                }else {
                    // replaceData swaps in the new list, and the adapter falls back to the empty
                    // view when that list has no items.
                    adapter.replaceData(studyHomeworks);
                }
            }
        });
    }

    private HomeWorkAdapter createAdapter() {
        HomeWorkAdapter adapter = new HomeWorkAdapter(this);
        adapter.bindToRecyclerView(recyclerView);
        return adapter;
    }
}
