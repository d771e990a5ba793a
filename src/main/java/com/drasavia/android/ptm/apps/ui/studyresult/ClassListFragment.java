/*
 * Shows the classes returned by StudyReportRepository in a list and reloads them each time the
 * fragment resumes. A search icon in the title bar opens ClassSearchFragment with its title bar
 * hidden. Tapping a row opens ClassDetailFragment in a ShellActivity, with arguments built from
 * the class id and a title of the class name followed by the study-result text. initViews creates
 * the adapter and binds it to the RecyclerView, and the load callback replaces that adapter's
 * data, so the views must be set up before a reload runs.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.studyresult.ClassInfo;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.List;
import java.util.concurrent.Callable;

public class ClassListFragment extends BaseFragment implements View.OnClickListener {

  @Override
  public void onActivityCreated( Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    refreshTitleBar();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_class_list;
  }

  @Override
  public void onTitleBarUpdated(final ViewGroup titleBarLayout,final IOSLikeTitleBar titleBar) {
    // The icon is added before delegating to the base implementation; its click opens a fresh
    // search screen each time.
    titleBar.addIconButton(titleBarLayout, R.drawable.icon_search_in_stydy_res, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ShellActivity.start(
            new ShellActivity.Config(
                getContext()
            )
            .setFragment(
                ClassSearchFragment.class
            )
            .hideTitleBarFlag()
        );
      }
    });

    super.onTitleBarUpdated(titleBarLayout, titleBar);
  }

  private RecyclerView recyclerView;

  private ClassInfoAdapter adapter;

  @Override
  protected void initViews(View root) {
    recyclerView = root.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    // createAdapter binds to recyclerView, so the RecyclerView must be looked up and given its
    // layout manager first.
    adapter = createAdapter();
    RecyclerItemClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
      @Override
      public void onItemClicked(RecyclerView recyclerView, int position, View view) {
        // A repeated tap in quick succession is dropped, so one burst of taps opens one detail
        // screen.
        if(ClickUtils.isFastClick()) return;

        if(adapter != null) {
          // getItem gives null for a position outside the data, and such taps open nothing.
          ClassInfo classInfo = adapter.getItem(position);
          if(classInfo != null) {
            Bundle args = ClassDetailFragment.createArguments(Long.valueOf(classInfo.getClassId()));
            // A class named "Grade 3" gets the title "Grade 3", a space, then the study_result
            // text.
            String title = classInfo.getClassName() + " " + getString(R.string.study_result);
            ShellActivity.start(
                new ShellActivity.Config(
                    getContext()
                )
                .setFragment(
                    ClassDetailFragment.class
                )
                .setArguments(
                    args
                )
                .setTitle(
                    title
                )
            );
          }
        }
      }
    });

  }

  /*****   view click   *****/

  @Override
  public void onClick(View view) {

  }

  /*****   view click   *****/

  @Override
  public void onResume() {
    // Reload runs before super.onResume and on every resume, so coming back from a detail or
    // search screen refetches the list.
    refreshData();
    super.onResume();
  }

  private void refreshData() {
    loadClassList();

  }

  private void loadClassList() {
    // hideProgress runs in onComplete on both the success and the error path.
    showProgress();
    // getLoadingHelper runs the Callable and passes its result or exception to onComplete.
    this.getLoadingHelper().execute(new Callable<List<ClassInfo>>() {
      @Override
      public List<ClassInfo> call() throws Exception {
        return StudyReportRepository.getInstance(getActivity()).getStudyClasses("");
      }
    }, new AsyncCallback<List<ClassInfo>>() {
      @Override
      public void onComplete(List<ClassInfo> classInfoList,  Exception e) {
        hideProgress();

        if (e != null) {
          handleException(e);
        } else {
          assert classInfoList != null;

          // replaceData swaps the whole list; the empty view is set afterwards, so an empty result
          // shows the no-content image and title.
          adapter.replaceData(classInfoList);
          adapter.setEmptyView(
                  EmptyViews.createEmptyViewWithImageAndTitle(
                          getContext(),
                          R.drawable.icon_empty_error,
                          R.string.no_content
                  )
          );

        }
      }
    });
  }

  private ClassInfoAdapter createAdapter() {
    ClassInfoAdapter adapter = new ClassInfoAdapter();
    adapter.bindToRecyclerView(recyclerView);

    return adapter;
  }

  /**
   * Binds the name, stage and curriculum of each class into a ClassInfoVH, with the stage placed
   * into the course_stage format string.
   */
  public static class ClassInfoAdapter extends BaseQuickAdapter<ClassInfo, ClassInfoVH> {

    public ClassInfoAdapter() {
      super(R.layout.item_class_info_sr);
    }

    @Override
    protected void convert(ClassInfoVH helper, ClassInfo classInfo) {
      bindClassInfo(helper, classInfo);
    }

    protected void bindClassInfo(ClassInfoVH helper,ClassInfo classInfo){
      helper.mTvClassName.setText(classInfo.getClassName());
      // course_stage must hold a format specifier that fits the type of getStage, or String.format
      // throws.
      helper.mTvStageName.setText(
              String.format(
                      mContext.getResources().getString(R.string.course_stage),
                      classInfo.getStage()
              )
      );
      helper.mTvCurriculumName.setText(classInfo.getCurriculumName());

      // Registers the stage label with the base adapter as a child click target on each bind.
      helper.addOnClickListener(R.id.tv_stage_name);

    }

  }

  /**
   * Looks up the three text views once per created row, so binding only sets their text.
   */
  private static class ClassInfoVH extends BaseViewHolder {

    TextView mTvClassName;
    //课程层次
    TextView mTvStageName;
    TextView mTvCurriculumName;

    public ClassInfoVH(View itemView) {
      super(itemView);

      mTvClassName = itemView.findViewById(R.id.tv_class_name);
      mTvStageName = itemView.findViewById(R.id.tv_stage_name);
      mTvCurriculumName = itemView.findViewById(R.id.tv_curriculum_name);
    }
  }
}
