/*
 * Searches classes by keyword. Pressing the keyboard's search key runs a background repository
 * lookup, and its results replace the rows of an adapter reused from ClassListFragment. Tapping a
 * row opens ClassDetailFragment in a ShellActivity whose title is the class name followed by the
 * study result text. The cancel button hides the keyboard and closes the activity.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.studyresult.ClassInfo;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.ClearEditText;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.components.async.TaskCallback;
import com.drasavia.components.ui.statusbar.KeyboardHelper;

import java.util.List;
import java.util.concurrent.Callable;

public class ClassSearchFragment extends BaseFragment {

    private ClearEditText searchBar;
    private RecyclerView recyclerView;
    private ClassListFragment.ClassInfoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_class_search;
    }

    @Override
    protected void initViews(View content) {
        searchBar = content.findViewById(AppResources.IdRes.search_bar);
        assert searchBar != null;
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    KeyboardHelper.hideKeyboard(v);
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        content.findViewById(AppResources.IdRes.cancel_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(v);
                // Hides the keyboard before closing so it does not stay up over the previous
                // screen.
                finishActivity();
            }
        });

        recyclerView = content.findViewById(AppResources.IdRes.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // recyclerView must be assigned before this call, because createAdapter binds the new
        // adapter to it.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        RecyclerItemClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(@NonNull RecyclerView parent, int position, @NonNull View view) {
                // Ignores a rapid second tap so two detail screens are not opened.
                if (ClickUtils.isFastDoubleClick()){
                    return;
                }
                if (adapter != null){
                    ClassInfo classInfo = adapter.getItem(position);
                    // A position with no item gives null, and then nothing opens.
                    if (classInfo != null){
                        Bundle bundle = ClassDetailFragment.createArguments(classInfo.getClassId());
                        // The title joins the class name and the localized study result string
                        // with one space, for example "Class 3" followed by a space and that
                        // string.
                        String title = classInfo.getClassName() + " " + getString(AppResources.StringRes.study_result);
                        ShellActivity.start(new ShellActivity.Config(getContext())
                                .setFragment(ClassDetailFragment.class)
                                .setArguments(bundle)
                                .setTitle(title)
                        );
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, for example when a detail screen opens
        // over it.
        if (searchBar != null){
            KeyboardHelper.hideKeyboard(searchBar);
        }
    }

    private ClassListFragment.ClassInfoAdapter createAdapter() {
        ClassListFragment.ClassInfoAdapter adapter = new ClassListFragment.ClassInfoAdapter();
        adapter.bindToRecyclerView(recyclerView);
        return adapter;
    }

    private void search(final String keyword){
        showProgress();
        getLoadingHelper().execute(new Callable<List<ClassInfo>>() {
            @Override
            public List<ClassInfo> call() throws Exception {
                StudyReportRepository studyReportRepository = StudyReportRepository.getInstance(getActivity());
                return studyReportRepository.getStudyClasses(keyword);
            }
        }, new TaskCallback<List<ClassInfo>>() {
            @Override
            public void onResult(List<ClassInfo> classInfoList, Exception e) {
                hideProgress();
                if (e != null){
                    handleException(e);
                } else {
                    assert classInfoList != null;
                    // Each search replaces the earlier results. The empty view is only attached
                    // after the first search, so no empty placeholder appears before the user has
                    // searched.
                    adapter.replaceData(classInfoList);
                    adapter.setEmptyView(EmptyViews.createEmptyViewWithImageAndTitle(getContext(),
                            AppResources.DrawableRes.icon_empty_error,
                            AppResources.StringRes.class_list_empty)
                    );
                }
            }
        });
    }

}
