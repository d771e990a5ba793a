/*
 * Shows one learner's study result. It reads a learner id from the arguments, loads that learner's
 * report off the main thread, then fills the header name and avatar, a banner image, a collapsible
 * course-target text and a tabbed pager with one detail page per stage. The content view stays
 * invisible until the load succeeds, so unfilled views are never shown. bindStudyResult writes
 * into the avatar and name views that onTitleBarCreated finds in the custom title layout, so those
 * title views must exist before a result is bound.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.drasavia.android.components.RoundImageView;
import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.studyresult.ChildStudyResult;
import com.drasavia.android.ptm.apps.ui.components.CollapsibleText;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.SlidingTabLayout;
import com.drasavia.components.async.TaskCallback;
import com.drasavia.components.ui.titlebar.DefaultTitleBarConfig;
import com.drasavia.components.ui.statusbar.StatusBarHelper;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.concurrent.Callable;

public class ChildStudyResultFragment2 extends BaseFragment {

    /**
     * Builds the Bundle that initViews reads; the learner id is stored under the
     * "extra_learner_id" key.
     */
    public static Bundle createArguments(long learnerId){
        Bundle arguments = new Bundle();
        arguments.putLong("extra_learner_id", learnerId);
        return arguments;
    }

    private RoundImageView avatar;
    private TextView studentName;

    private RoundImageView banner;
    private TextView courseTargetDescription;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private StagePagerAdapter pagerAdapter;

    /**
     * Learner id taken from the arguments; it stays null when no arguments were given, and in that
     * case no load is started.
     */
    private Long learnerId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assert getActivity() != null;
        int color_6bdfcd = Color.parseColor("#6bdfcd");
        StatusBarHelper.setStatusBarColorRes(getActivity(), AppResources.ColorRes.color_6bdfcd);
        // The title bar config is cast to DefaultTitleBarConfig so its background can be set;
        // refreshTitleBar then reapplies the config so the new color is drawn.
        DefaultTitleBarConfig titleBarConfig = (DefaultTitleBarConfig) getTitleBar2();
        assert titleBarConfig != null;
        titleBarConfig.setBackgroundColor(color_6bdfcd);
        refreshTitleBar();
    }

    @Override
    public void onTitleBarLayout(ViewGroup titleButtonGroup, IOSLikeTitleBar titleBar) {
        // Existing buttons are cleared first, so the white back icon is the first button added
        // before the base class handler runs.
        titleButtonGroup.removeAllViews();
        titleBar.addIconButton(titleButtonGroup, AppResources.DrawableRes.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Hands the tap to the activity's normal back handling, which closes this screen.
               getActivity().onBackPressed();
            }
        });
        super.onTitleBarLayout(titleButtonGroup, titleBar);
    }

    @Override
    public void onTitleBarCreated(ViewGroup container, IOSLikeTitleBar titleBar) {
        // The default title content is replaced by a custom header, and its name and avatar views
        // are kept in fields for bindStudyResult to fill later.
        container.removeAllViews();
        View titleContent = View.inflate(getContext(), AppResources.LayoutRes.titlebar_study_res_header, null);
        studentName = titleContent.findViewById(AppResources.IdRes.tv_title_stu_name);
        avatar = titleContent.findViewById(AppResources.IdRes.iv_title_avatar);
        titleBar.addView(container, titleContent, null);
        super.onTitleBarCreated(container, titleBar);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_child_study_result_new;
    }

    @Override
    protected void initViews(View content) {
        Bundle bundle = getArguments();
        // Without arguments the method returns before finding any views and before loading, so the
        // layout shows with no data.
        if (bundle == null){
            return;
        }
        learnerId = bundle.getLong("extra_learner_id");
        banner = content.findViewById(AppResources.IdRes.banner);
        courseTargetDescription = content.findViewById(AppResources.IdRes.course_target_descrption);
        tabLayout = content.findViewById(AppResources.IdRes.sliding_tab_layout);
        viewPager = content.findViewById(AppResources.IdRes.view_pager);
        prepareContent(content);
    }

    private void prepareContent(View container){
        // INVISIBLE keeps the layout's space while hiding it; the success branch of
        // loadStudyResult's callback is the only place that makes it VISIBLE again.
        container.setVisibility(View.INVISIBLE);
        loadStudyResult(container);
    }

    private void bindStudyResult(ChildStudyResult stage){
        courseTargetDescription.setText(stage.getCourseTarget());
        // Wraps the description in a CollapsibleText with a limit of 3 and starts it collapsed,
        // after the full text has been set.
        new CollapsibleText(courseTargetDescription, 3).showCollapsed();
        // The context is captured here so the Glide callback below can measure the screen.
        final Context context = getContext();
        com.bumptech.glide.request.target.BitmapImageViewTarget target = new com.bumptech.glide.request.target.BitmapImageViewTarget(banner) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                assert context != null;
                // The banner width is the screen width minus 48dp of margin; for example, a 1080px
                // screen at density 3 gives 1080 - 144 = 936px.
                int maxWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(48.0F);
                // The height keeps the image's aspect ratio: a 1200x400 bitmap shown at 936px wide
                // gets a height of 400 * 936 / 1200 = 312px.
                int max = height * maxWidth / width;
                ViewGroup.LayoutParams lp = banner.getLayoutParams();
                lp.height = max;
                lp.width = maxWidth;
                banner.setImageBitmap(resource);
                banner.setLayoutParams(lp);
            }
        };
        // A null or empty banner URL hides the banner with GONE so it takes no space; otherwise
        // the image is loaded with 6dp rounded corners into the sizing target above.
        if (!TextUtils.isEmpty(stage.getBannerUrl())){
            banner.setVisibility(View.VISIBLE);
            Glide.with(banner).asBitmap().load(stage.getBannerUrl()).transform( new RoundedCorners(DensityUtils.dpToPx(6.0F))).into(target);
        }else {
            banner.setVisibility(View.GONE);
        }
        // The default avatar icon is shown while the image loads and again if loading fails.
        Glide.with(avatar)
                .load(stage.getAvatarUrl())
                .placeholder(AppResources.DrawableRes.icon_default_avatar)
                .error(AppResources.DrawableRes.icon_default_avatar)
                .into(avatar);
        studentName.setText(stage.getStudentName());
        //分阶段展示
        pagerAdapter = new StagePagerAdapter(getChildFragmentManager(), stage);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // Selects the first stage tab each time a result is bound.
        viewPager.setCurrentItem(0);
    }

    //在PagerAdapter中直接设置目前的stage展示
    private static class StagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The whole report is shared by every page; each page reads its own stage by its index in
         * getStages.
         */
        private final ChildStudyResult stage;
        public StagePagerAdapter(FragmentManager fm, ChildStudyResult stage) {
            super(fm);
            this.stage = stage;
        }

        @Override
        public Fragment getItem(int position) {
            ChildStudyResultDetailFragment fragment = new ChildStudyResultDetailFragment();
            // Each page receives the stage at its position, together with the learner-wide name,
            // avatar URL and both start-school values.
            fragment.setArguments(ChildStudyResultDetailFragment.createArguments(stage.getStages().get(position), stage.getStudentName(), stage.getAvatarUrl(), stage.getStartSchoolDaysCopy(), stage.getStartSchoolDays()));
            return fragment;
        }

        @Override
        public int getCount() {
            return stage.getStages().size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return stage.getStages().get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every existing page as stale, so pages
            // are rebuilt whenever the data set is reported as changed.
            return POSITION_NONE;
        }
    }

    private void loadStudyResult(final View container){
        showProgress();
        // The repository call runs through the loading helper, and the callback receives either
        // the result or the exception.
        getLoadingHelper().execute(new Callable<ChildStudyResult>() {
            @Override
            public ChildStudyResult call() throws Exception {
                StudyReportRepository repo = StudyReportRepository.getInstance(container.getContext());
                return repo.getLearnerStudyDetail(learnerId);
            }
        }, new TaskCallback<ChildStudyResult>() {
            @Override
            public void onResult(ChildStudyResult stage, Exception e) {
                hideProgress();
                // On failure the content view stays invisible and the exception goes to the base
                // class handler.
                if (e != null){
                    handleException(e);
                }else {
                    container.setVisibility(View.VISIBLE);
                    assert stage != null;
                    bindStudyResult(stage);
                }
            }
        });
    }

}
