/*
 * Shows one stage's students in a list under a header that sums up the stage. initViews reads the
 * stage id and name from the arguments, closes the activity when the id is 0, and builds the
 * adapter and header views. Each onResume reloads the stage through the repository, and
 * bindStageResult fills the list and header, resizing the banner to the screen width. Tapping a
 * student opens StudyResultFragment in a ShellActivity, passing the student id and the stage
 * status saved by the last load. Status codes 1 to 5 decide the status text, colour, icon
 * visibility and push-time wording.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.DateUtils;
import com.drasavia.android.components.RoundImageView;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.studyresult.StageResult;
import com.drasavia.android.ptm.apps.biz.studyresult.StudentResult;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.AccountRes;

import java.util.Date;
import java.util.concurrent.Callable;

/**
 * 某个阶段的学生列表
 */
public class StudentListFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private StudentInfoAdapter adapter;
    private long stageId;
    private String stageName;
    private TextView pushTimeView;
    private TextView statusView;
    private TextView studentCountView;
    private TextView commentCountView;
    private TextView readCountView;
    private TextView replyCountView;
    private RoundImageView bannerView;
    private TextView targetContentView;
    private TextView targetTitleView;
    private ImageView statusIconView;

    /**
     * This holds 0 until the first load finishes, so a tap before that passes status 0 to the
     * detail screen.
     */
    private int stageStatus;

    /**
     * The arguments are expected to hold extra_stage_id and, optionally, extra_stage_name.
     */
    public static StudentListFragment newInstance(Bundle arguments) {
        StudentListFragment fragment = new StudentListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title bar is refreshed once the host activity exists.
        refreshTitleBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_class_list;
    }

    @Override
    protected void initViews(View view) {
        Bundle arguments = getArguments();
        // Without arguments the method returns before any list or header view is set up.
        if (arguments == null) {
            return;
        }
        // A missing id reads as 0, which closes the host activity.
        stageId = arguments.getLong("extra_stage_id");
        if (stageId == 0) {
            finishActivity();
            return;
        }
        stageName = arguments.getString("extra_stage_name", "");
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter binds itself to recyclerView, so the RecyclerView must be found and given
        // its layout manager first.
        adapter = createStudentAdapter();
        View headerView = getLayoutInflater().inflate(R.layout.student_list_header, recyclerView, false);
        pushTimeView = headerView.findViewById(R.id.tv_push_time);
        statusView = headerView.findViewById(R.id.tv_stage_status);
        statusIconView = headerView.findViewById(R.id.iv_stage_status);
        studentCountView = headerView.findViewById(R.id.tv_student_count);
        commentCountView = headerView.findViewById(R.id.tv_comment_count);
        readCountView = headerView.findViewById(R.id.tv_read_count);
        replyCountView = headerView.findViewById(R.id.tv_reply_count);
        bannerView = headerView.findViewById(R.id.iv_stage_banner);
        targetContentView = headerView.findViewById(R.id.tv_stage_target_content);
        targetTitleView = headerView.findViewById(R.id.tv_stage_target_title);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps that come too quickly after the last one are ignored, so the detail screen
                // does not open twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (StudentListFragment.this.adapter != null) {
                    StudentResult result = (StudentResult) StudentListFragment.this.adapter.getItem(position);
                    if (result != null) {
                        // The detail screen gets the status from the most recent load, not from
                        // the student entry.
                        Bundle arguments = StudyResultFragment.createArguments(result.getStudentId(), stageStatus);
                        // The title is the stage name, a space and the study_result string, for
                        // example "Week 1 " followed by that text.
                        String title = stageName + " " + getString(R.string.study_result);
                        ShellActivity.start(new ShellActivity.Config(getContext()).setFragment(StudyResultFragment.class).setTitle(title)
                                .setArguments(arguments));
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The data reloads on every resume, including when the user comes back from a student's
        // detail screen.
        refresh();
        super.onResume();
    }

    private void refresh() {
        loadStudyResult();
    }

    private void loadStudyResult() {
        // The progress indicator is hidden in the callback for both success and error.
        showProgress();
        getLoadingHelper().execute(new Callable<StageResult>() {
            @Override
            public StageResult call() throws Exception {
                return fetchStageResult();
            }

            public StageResult fetchStageResult() throws Exception {
                // The Callable fetches the stage detail by stageId when the loading helper runs
                // it; its result or exception goes to the callback below.
                return StudyReportRepository.getInstance(getActivity())
                        .getStudyStageDetail(stageId);
            }
        }, new AsyncCallback<StageResult>() {
            @Override
            public void onResult(StageResult stageResult, Exception error) {
                hideProgress();
                if (error != null) {
                    handleException(error);
                } else {
                    bindStageResult(stageResult);
                }
            }
        });
    }

    private void bindStageResult(StageResult stageResult) {
        assert stageResult != null;
        // The student list is replaced whole on each load.
        adapter.replaceData(stageResult.getStudents());
        Context context = getContext();
        // This target is used only when the banner URL is not empty; it resizes bannerView to fit
        // the loaded bitmap.
        com.bumptech.glide.request.target.BitmapImageViewTarget bitmapTarget = new com.bumptech.glide.request.target.BitmapImageViewTarget(bannerView) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                onBitmapReady((Bitmap) resource, transition);
            }

            public void onBitmapReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                if (resource != null) {
                    int srcW = resource.getWidth();
                    int srcH = resource.getHeight();
                    assert context != null;
                    // The banner is as wide as the screen minus 24dp, and its height keeps the
                    // image's aspect ratio. For example, a 1080px screen at 3x density gives 1080
                    // − 72 = 1008; a 750×300 image then gives 300 × 1008 / 750 = 403 after integer
                    // division. Multiplying before dividing keeps the precision.
                    int windowW = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(24.0F);
                    int windowH = srcH * windowW / srcW;
                    ViewGroup.LayoutParams params = bannerView.getLayoutParams();
                    params.height = windowH;
                    params.width = windowW;
                    bannerView.setImageBitmap(resource);
                    bannerView.setLayoutParams(params);
                }
            }
        };
        // The status is saved for the student-tap handler.
        stageStatus = stageResult.getStatus();
        statusView.setText(getStatusTextRes(stageResult.getStatus()));
        statusView.setTextColor(getResources().getColor(getStatusColorRes(stageResult.getStatus())));
        studentCountView.setText(String.valueOf(stageResult.getStudentCount()));
        commentCountView.setText(String.valueOf(stageResult.getCommentCount()));
        readCountView.setText(String.valueOf(stageResult.getReadCount()));
        replyCountView.setText(String.valueOf(stageResult.getReplyCount()));
        targetContentView.setText(stageResult.getTargetContent());
        applyStatusIconVisibility(stageResult.getStatus(), statusIconView);
        // Statuses outside 1 to 5 give empty push-time text.
        pushTimeView.setText(buildPushTimeText(stageResult.getStatus(), stageResult.getPushTime()));
        // The target title and content are shown or hidden together.
        if (TextUtils.isEmpty(stageResult.getTargetContent())) {
            targetTitleView.setVisibility(View.GONE);
            targetContentView.setVisibility(View.GONE);
        } else {
            targetTitleView.setVisibility(View.VISIBLE);
            targetContentView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(stageResult.getBannerUrl())) {
            bannerView.setVisibility(View.GONE);
        } else {
            bannerView.setVisibility(View.VISIBLE);
            // The bitmap goes into the custom target so the resize above runs once it loads.
            com.bumptech.glide.Glide.with(bannerView).asBitmap().load(stageResult.getBannerUrl())
                    .transform(new RoundedCorners(DensityUtils.dp2px(10.0F)))
                    .into(bitmapTarget);
        }
    }

    private StudentInfoAdapter createStudentAdapter() {
        StudentInfoAdapter adapter = new StudentInfoAdapter();
        adapter.bindToRecyclerView(recyclerView);
        return adapter;
    }

    /**
     * Status 3 uses the "already pushed at" wording and statuses 1, 2, 4 and 5 use "plan to push
     * at"; both format the push time in the relative study-date format.
     */
    private String buildPushTimeText(int status, Long pushTime) {
        String text = "";
        switch (status) {
            case 3:
                String time = DateUtils.formatRelative(new StudyDateFormatter(), new Date(pushTime));
                text = String.format(getString(R.string.already_push_at_time), time);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                time = DateUtils.formatRelative(new StudyDateFormatter(), new Date(pushTime));
                text = String.format(getString(R.string.plan_to_push_at_time), time);
                break;
        }
        return text;
    }

    /**
     * Statuses 3 and 5 make the icon INVISIBLE, so it keeps its space, and 1, 2 and 4 show it; any
     * other status leaves it unchanged.
     */
    private void applyStatusIconVisibility(int status, View iv) {
        switch (status) {
            case 3:
                iv.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
            case 4:
                iv.setVisibility(View.VISIBLE);
                break;
            case 5:
                iv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Maps status codes 1 to 5 to string resources and returns 0 for any other code.
     */
    public static int getStatusTextRes(int status) {
        int textRes = 0;
        switch (status) {
            case 5:
                textRes = R.string.had_cancel;
                break;
            case 3:
                textRes = R.string.had_push;
                break;
            case 4:
                textRes = R.string.had_timeout;
                break;
            case 1:
                textRes = R.string.wait_for_comment;
                break;
            case 2:
                textRes = R.string.wait_for_push;
                break;
        }
        return textRes;
    }

    /**
     * Statuses 1 and 4 share one colour, as do 2 and 3, and 5 has its own; other codes return 0.
     */
    public static int getStatusColorRes(int status) {
        int colorRes = 0;
        switch (status) {
            case 5:
                colorRes = R.color.color_AAB0B8;
                break;
            case 3:
                colorRes = R.color.color_333333;
                break;
            case 4:
                colorRes = R.color.color_FF6214;
                break;
            case 1:
                colorRes = R.color.color_FF6214;
                break;
            case 2:
                colorRes = R.color.color_333333;
                break;
        }
        return colorRes;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The rows take their status text and colour from StudyResultFragment's mappings, not from the
     * ones in this class.
     */
    public static class StudentInfoAdapter extends BaseQuickAdapter {
        public StudentInfoAdapter() {
            super(R.layout.item_student_info);
        }

        @Override
        protected BaseViewHolder createBaseViewHolder(View view) {
            return new StudentInfoVH(view);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindStudentInfo((StudentInfoVH) holder, (StudentResult) item);
        }

        protected void bindStudentInfo(final StudentInfoVH vh, final StudentResult item) {
            vh.nameView.setText(item.getName());
            vh.statusView.setText(StudyResultFragment.getStatusTextRes(item.getStatus()));
            vh.statusView.setTextColor(mContext.getResources().getColor(StudyResultFragment.getStatusColorRes(item.getStatus())));
            // Taps on tv_stage_name go to the child-click listener; the fragment sets only an
            // item-click listener.
            vh.addOnClickListener(R.id.tv_stage_name);
            // The avatar loads like the homework thumbnail: center crop, then 4dp corners, with
            // the default avatar while loading and on failure.
            com.bumptech.glide.Glide.with(mContext)
                    .load(Uri.parse(item.getAvatarUrl()))
                    .dontAnimate()
                    .placeholder(AccountRes.DrawableIds.icon_default_avatar)
                    .error(AccountRes.DrawableIds.icon_default_avatar)
                    .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(DensityUtils.dp2px(4.0F))})
                    .into(vh.avatarView);
        }
    }

    /**
     * The three views are looked up once per holder, so binding does not call findViewById again.
     */
    private static class StudentInfoVH extends BaseViewHolder {
        TextView nameView;
        TextView statusView;
        ImageView avatarView;

        public StudentInfoVH(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_student_name);
            statusView = view.findViewById(R.id.tv_comment_status);
            avatarView = view.findViewById(R.id.iv_avatar);
        }
    }
}
