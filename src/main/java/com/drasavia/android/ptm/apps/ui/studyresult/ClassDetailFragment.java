/*
 * Shows one class's curriculum. The class id is read from the fragment arguments, the curriculum
 * detail is loaded off the main thread, and its target text is shown collapsed to three lines with
 * an expand/fold toggle. One pager tab is built per stage, and each tab hosts a
 * StudentListFragment for that stage. The content string and the expanded flag are shared between
 * setContent and onClick, so the toggle always reflects the last loaded text.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.studyresult.CurriculumDetail;
import com.drasavia.android.ptm.apps.biz.studyresult.CurriculumStage;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.SlidingTabLayout;
import com.drasavia.components.async.AsyncCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class ClassDetailFragment extends BaseFragment implements View.OnClickListener {

  private SlidingTabLayout tabLayout;
  private ViewPager viewPager;
  private Long classId;
  private TextView contentView;
  private TextView expandView;
  private boolean expanded = false;
  private StagePagerAdapter adapter;
  private String content = "";

  /**
   * Builds the arguments initViews expects under "extra_class_id". The Long is unboxed by putLong,
   * so the id must be non-null.
   */
  public static Bundle createArguments(Long id) {
    Bundle extras = new Bundle();
    extras.putLong("extra_class_id", id);
    return extras;
  }

  @Override
  protected int getLayoutId() {
    return AppResources.LayoutRes.fragment_stage_list;
  }

  @Override
  protected void initViews(View root) {
    Bundle extras = getArguments();
    // Without arguments no views are bound and nothing is loaded, so later clicks or callbacks
    // would find null views.
    if (null == extras) {
      return;
    }
    // Bundle.getLong returns 0 if the key is absent, so a bundle without this key loads class 0.
    classId = extras.getLong("extra_class_id");
    tabLayout = root.findViewById(AppResources.IdRes.tablayout);
    viewPager = root.findViewById(AppResources.IdRes.view_pager);
    contentView = root.findViewById(AppResources.IdRes.tv_content);
    expandView = root.findViewById(AppResources.IdRes.tv_expend);
    expandView.setOnClickListener(this);
    // Loading starts only after every view is bound, because the result callback writes to
    // contentView, viewPager and tabLayout.
    refresh();
  }

  private void refresh() {
    loadCurriculum();
  }

  @Override
  public void onClick(View view) {
    // The same listener could be attached to other views, so only the toggle id is acted on.
    if (view.getId() == AppResources.IdRes.tv_expend) {
      if (expanded) {
        contentView.setMaxLines(3);
        contentView.setText(content);
        expandView.setText(AppResources.StringRes.expend);
        Drawable drawable = getResources()
            .getDrawable(AppResources.DrawableRes.icon_text_down_arrow, null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        expandView.setCompoundDrawables(null, null, drawable, null);
      } else {
        // 100 lines acts as "no practical limit" for the expanded state. The text is set again so
        // the TextView relays out with the new limit.
        contentView.setMaxLines(100);
        contentView.setText(content);
        expandView.setText(AppResources.StringRes.fold);
        Drawable drawable = getResources()
            .getDrawable(AppResources.DrawableRes.icon_text_up_arrow, null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        expandView.setCompoundDrawables(null, null, drawable, null);
      }

      // The flag flips after the views are updated, so each branch reads the state it is leaving.
      // Collapsed false becomes expanded true.
      expanded = !expanded;
    }
  }

  private void setContent(String content) {
    this.content = content;
    contentView.setText(content);
    // The expand toggle is only needed once the text has been laid out past three lines.
    contentView.post(new Runnable() {
      @Override
      public void run() {
        if (contentView.getLineCount() <= 3) {
          expandView.setVisibility(View.GONE);
        } else {
          expandView.setVisibility(View.VISIBLE);
        }
      }
    });
    // Every load resets to the collapsed state. Without this a reload while expanded would keep
    // the "fold" label over three-line text.
    expanded = false;
    contentView.setMaxLines(3);
    expandView.setText(AppResources.StringRes.expend);
    Drawable drawable = getResources()
        .getDrawable(AppResources.DrawableRes.icon_text_down_arrow, null);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    expandView.setCompoundDrawables(null, null, drawable, null);
  }

  private void loadCurriculum() {
    showProgress();
    getLoadingHelper().execute(new Callable<CurriculumDetail>() {

      @Override
      public CurriculumDetail call() throws Exception {
        return fetchDetail();
      }

      public CurriculumDetail fetchDetail() throws Exception {
        return StudyReportRepository.getInstance(getActivity())
            .getCurriculumStudyDetail(classId);
      }
    }, new AsyncCallback<CurriculumDetail>() {
      @Override
      public void onResult(CurriculumDetail data, Exception error) {
        hideProgress();
        if (error != null) {
          handleException(error);
          return;
        }
        // When error is null, data is used without a null check, so the repository must return a
        // detail.
        setContent(data.getCurriculumTarget());

        // A new adapter replaces the pages on each load. Using the child fragment manager ties the
        // stage pages to this fragment's lifecycle.
        adapter = new StagePagerAdapter(getChildFragmentManager(), data.getStageList());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);

      }
    });
  }

  /**
   * Keeps the caller's stage list itself. Position n maps to stages.get(n) for the page fragment,
   * its id and name, and the tab title.
   */
  private static class StagePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private final List<CurriculumStage> stages;

    public StagePagerAdapter(FragmentManager fm, List<CurriculumStage> data) {
      super(fm);
      stages = data;
    }

    @Override
    public Fragment getItem(int position) {
      Bundle bundle = new Bundle();
      // Each call builds a fresh bundle, so a page recreated by the state adapter gets the same
      // stage id and name again.
      bundle.putLong("extra_stage_id", stages.get(position).getStageId());
      bundle.putString("extra_stage_name", stages.get(position).getStageName());
      return StudentListFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
      return stages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return stages.get(position).getStageName();
    }
  }
}
