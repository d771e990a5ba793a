/*
 * Shows one learner's study report, with a header, a row of stage tabs, and per-stage sources,
 * teacher feedback and replies. Loading runs in two steps: initViews hides the root and fetches
 * the learner result, whose stages become tabs; binding the header then loads the first stage.
 * Each stage load flattens the teacher comment and advice into a StudyResultData, wraps it in a
 * StudyResultDetail and rebinds every stage view. Tab clicks reload a stage and move currentStage.
 * A ReplySuccessEvent for the current stage refetches only its replies, and both audio lists share
 * one AudioPlayManager through the AudioActionListener callbacks.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.RoundImageView;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.event.ReplySuccessEvent;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.apps.biz.studyresult.ChildStudyResult;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyAttachment;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyResultDetail;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyResultInfo;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyStage;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyStageTab;
import com.drasavia.android.ptm.apps.ui.components.AudioListLayout;
import com.drasavia.android.ptm.apps.ui.components.CollapsibleText;
import com.drasavia.android.ptm.apps.ui.components.MultiGridLayout;
import com.drasavia.android.ptm.apps.ui.components.SpacingItemDecoration;
import com.drasavia.android.ptm.audio.AudioPlayManager;
import com.drasavia.android.ptm.audio.AudioUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.preview.DefaultPreviewMediaLongClickHandler;
import com.drasavia.android.ptm.base.preview.MediaPreviewFragment;
import com.drasavia.android.ptm.base.preview.PreviewItem;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.RecyclerItemClickListener;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.ui.statusbar.StatusBarHelper;
import com.drasavia.components.ui.titlebar.DefaultTitleBarConfig;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildStudyResultFragment extends BaseFragment implements View.OnClickListener, ChildStudyResultAudioAdapter.AudioActionListener {
    /**
     * Read from the "extra_learner_id" argument in initViews, and sent to the repository by
     * loadLearnerResult.
     */
    private Long learnerId;
    /**
     * This field and titleAvatar live in the custom center title bar; bindHeader writes the
     * student name and avatar into them, so buildCenterTitleBar must have run first.
     */
    private TextView titleNameText;
    private RoundImageView titleAvatar;
    /**
     * Header row of the reply list; its background switches between two drawables depending on
     * whether any replies exist.
     */
    private LinearLayout replyHeaderLayout;
    private LinearLayout teacherAdviceLayout;

    // header
    private RoundImageView bannerImage;
    private TextView courseTargetDescription;
    private RoundImageView studentAvatar;
    private TextView studentNameText;
    private TextView joinTimeText;
    private RecyclerView stageTabRecyclerView;
    private StageTabAdapter stageTabAdapter;

    // study result content
    private TextView stageTargetDescText;
    private RoundImageView stageBannerImage;
    private TextView targetTitleText;
    private RecyclerView sourceRecyclerView;

    private MultiGridLayout teacherCommentMedias;
    private AudioListLayout teacherCommentAudios;
    private TextView teacherCommentText;
    private MultiGridLayout teacherAdviceMedias;
    private AudioListLayout teacherAdviceAudios;
    private TextView adviceContentText;

    /**
     * Created lazily by onToggleAudioPlaying and replaced whenever playback comes from a different
     * audio adapter.
     */
    private AudioPlayManager audioPlayer;

    private TextView addReplyText;
    private RecyclerView replyRecyclerView;
    private TextView emptyReplyText;
    private ChildReplyInfoAdapter replyAdapter;

    /**
     * Set from the learner result before bindHeader runs; tabs are built from it in the same
     * order, so a tab index also indexes this list.
     */
    private List<StudyStage> stages;
    /**
     * The stage whose content is on screen: the first stage after the header binds, then the last
     * tapped tab. Its duration drives source clicks and reply-event filtering.
     */
    private StudyStage currentStage;
    /**
     * Holds the latest stage result assigned in loadStageResult.
     */
    private StudyResultInfo studyResult;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so reply events reach this fragment for
        // its whole created lifetime, even while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        assert getActivity() != null;
        // The parsed colour goes to the title bar background, while the status bar takes the
        // colour resource. Both are set here so the two bars match.
        int statusBarColor = Color.parseColor("#6bdfcd");
        StatusBarHelper.setStatusBarColorRes(getActivity(), R.color.color_6bdfcd);

        DefaultTitleBarConfig tbc = (DefaultTitleBarConfig) getTitleBar2();
        assert tbc != null;
        tbc.setBackgroundColor(statusBarColor);
        refreshTitleBar();
    }

    @Override
    public void buildLeftTitleBar(ViewGroup container, IOSLikeTitleBar titleBar) {
        // The left area is cleared first so that a rebuild does not stack a second back button
        // before the base class adds its own content.
        container.removeAllViews();
        titleBar.addIconButton(container, R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon delegates to the activity's back handling instead of popping this
                // fragment directly.
                getActivity().onBackPressed();
            }
        });
        super.buildLeftTitleBar(container, titleBar);
    }

    @Override
    public void buildCenterTitleBar(ViewGroup container, IOSLikeTitleBar titleBar) {
        // Replaces the default center title with an inflated layout holding the student's name and
        // avatar.
        container.removeAllViews();
        View titleBarView = View.inflate(getContext(), R.layout.titlebar_study_res_header, null);
        titleNameText = titleBarView.findViewById(R.id.tv_title_stu_name);
        titleAvatar = titleBarView.findViewById(R.id.iv_title_avatar);
        titleBar.addView(container, titleBarView, null);
        super.buildCenterTitleBar(container, titleBar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_child_study_result;
    }

    @Override
    protected void initViews(View baseView) {
        Bundle arguments = getArguments();
        // Without arguments, no view is looked up and no load starts, so the screen stays as
        // inflated.
        if (arguments == null) {
            return;
        }
        // getLong returns 0 when the key is absent, so a bundle without this key still proceeds,
        // with learner id 0.
        learnerId = arguments.getLong("extra_learner_id");
        bannerImage = baseView.findViewById(R.id.banner);
        courseTargetDescription = baseView.findViewById(R.id.course_target_descrption);
        studentAvatar = baseView.findViewById(R.id.iv_student_avatar);
        studentNameText = baseView.findViewById(R.id.tv_student_name);
        joinTimeText = baseView.findViewById(R.id.tv_student_join_timestamp);
        stageTabRecyclerView = baseView.findViewById(R.id.rl_tab_list);
        // Stage tabs scroll horizontally in a single row.
        stageTabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        stageTabAdapter = createStageTabAdapter();

        stageTargetDescText = baseView.findViewById(R.id.stage_target_descrption);
        replyRecyclerView = baseView.findViewById(R.id.recycler_view);
        replyRecyclerView.setLayoutManager(new LinearLayoutManager(baseView.getContext()));

        stageBannerImage = baseView.findViewById(R.id.iv_stage_banner);
        targetTitleText = baseView.findViewById(R.id.tv_target_title);
        sourceRecyclerView = baseView.findViewById(R.id.source);
        // Source items show in a two-column grid with 12dp spacing from the decoration.
        sourceRecyclerView.addItemDecoration(new SpacingItemDecoration(2, DensityUtils.dp2px(12.0F), 0));
        sourceRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        teacherCommentMedias = baseView.findViewById(R.id.teacher_comment_medias);
        teacherCommentAudios = baseView.findViewById(R.id.teacher_comment_audios);
        teacherCommentText = baseView.findViewById(R.id.tv_teacher_comment);
        teacherAdviceMedias = baseView.findViewById(R.id.teacher_advice_medias);
        teacherAdviceAudios = baseView.findViewById(R.id.teacher_advice_audios);
        adviceContentText = baseView.findViewById(R.id.tv_advice_content);
        teacherAdviceLayout = baseView.findViewById(R.id.ll_teacher_advice);


        // Item animations are turned off on all four attachment lists so that their contents are
        // swapped without animation on each stage reload.
        teacherCommentMedias.setItemAnimator(null);
        teacherCommentAudios.setItemAnimator(null);
        teacherAdviceMedias.setItemAnimator(null);
        teacherAdviceAudios.setItemAnimator(null);
        setupListeners();
        // Must come last: it starts the async load whose callback binds into every view found
        // above.
        hideUntilLoaded(baseView);
    }

    private void setupListeners() {
        // Tapping a source card opens its homework list for the current stage. The item type (1 or
        // 2) selects both the list filter and the title suffix.
        RecyclerItemClickHelper.attach(sourceRecyclerView).setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int index, View view) {
                ChildSourceAdapter adapter = (ChildSourceAdapter) parent.getAdapter();
                if (adapter != null) {
                    SourceItem item = adapter.getItem(index);
                    assert item != null;
                    Bundle args = HomeWorkListFragment.createArguments(currentStage.getDuration(), item.getType());
                    // Title is the study-result string, a dash, then the source name; for a type
                    // other than 1 or 2 the name is empty and the title ends with the dash.
                    String activityTitle = getString(R.string.study_result) + "-" + getSourceName(item.getType());
                    ShellActivity.start(new ShellActivity.Config(getContext())
                            .setFragment(HomeWorkListFragment.class).setTitle(activityTitle).setArguments(args));
                }
            }
        });

        // Selecting a stage tab moves the highlight, reloads that stage's content and stops the
        // activity tracker.
        RecyclerItemClickHelper.attach(stageTabRecyclerView).setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int index, View view) {
                StageTabAdapter adapter = (StageTabAdapter) parent.getAdapter();
                if (adapter != null) {
                    List<StudyStageTab> tabs = adapter.getData();
                    // Stays 0 when no tab was marked selected, so position 0 is rebound in that
                    // case too.
                    int selectedIndex = 0;
                    // Clears every selected flag rather than only the first, keeping the last
                    // selected index. Example: with tab 2 selected and tab 3 tapped, flag 2 is
                    // cleared, flag 3 set, and positions 3 and 2 are rebound.
                    for (int i = 0; i < tabs.size(); i++) {
                        StudyStageTab tab = tabs.get(i);
                        if (tab.selected) {
                            tab.selected = false;
                            selectedIndex = i;
                        }
                    }
                    StudyStageTab stageTab = tabs.get(index);
                    stageTab.selected = true;
                    // The same list instance is passed back; the two item notifications below
                    // redraw only the old and new tabs.
                    adapter.replaceData(tabs);
                    adapter.notifyItemChanged(index);
                    adapter.notifyItemChanged(selectedIndex);

                    // The tab's duration is passed to loadStageResult as the id of the stage to
                    // fetch.
                    loadStageResult(stageTab.getDuration());
                    // Relies on tabs and stages having the same order, as built in bindHeader.
                    currentStage = stages.get(index);
                    ActivityTracker.getInstance(getContext()).stop();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the activity tracker once the view is gone, matching the stop done on tab
        // switches.
        ActivityTracker.getInstance(getContext()).stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses, rather than stops, the tracker while the fragment is not in front.
        ActivityTracker.getInstance(getContext()).pause(true);
    }

    @Override
    public void onToggleAudioPlaying(AudioData audio, ChildStudyResultAudioAdapter adapter) {
        // Each audio list has its own adapter, so the player is rebuilt whenever a play comes from
        // a different adapter than the one it reports to.
        if (audioPlayer == null || audioPlayer.getAdapterCallback() != adapter) {
            audioPlayer = new AudioPlayManager(getContext(), getLoadingHelper(), adapter);
        }
        audioPlayer.play(audio);
    }

    @Override
    public void onHoldAudioPlaying(ChildStudyResultAudioAdapter adapter) {
        if (audioPlayer != null) {
            audioPlayer.releaseFocus();
        }
    }

    @Override
    public void onSeekAudioProgress(int progress, ChildStudyResultAudioAdapter adapter) {
        if (audioPlayer != null) {
            audioPlayer.seekTo(progress);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncContactEvent(ReplySuccessEvent event) {
        // Only a reply to the stage now on screen triggers a refetch; replies for other stages are
        // ignored until that stage is opened again.
        if (currentStage.getDuration() == event.businessId) {
            loadReplies(event.context, event.businessId);
        }
    }

    private void hideUntilLoaded(View baseView) {
        // INVISIBLE keeps the layout's space while hiding half-bound content; the load callback
        // makes it visible only on success.
        baseView.setVisibility(View.INVISIBLE);
        loadLearnerResult(baseView);
    }

    @NonNull
    private StageTabAdapter createStageTabAdapter() {
        StageTabAdapter adapter = new StageTabAdapter();
        // Binding here attaches the adapter to the tab list, so no separate setAdapter call is
        // needed.
        adapter.bindToRecyclerView(stageTabRecyclerView);
        return adapter;
    }

    private void bindHeader(final ChildStudyResult childStudyResult) {
        courseTargetDescription.setText(childStudyResult.getCourseTargetDescription());
        // The course description is collapsed to 3 lines after its text is set.
        CollapsibleText collapsibleText = new CollapsibleText(courseTargetDescription, 3);
        collapsibleText.showCollapsed();

        final Context context = getContext();
        //banner
        ViewTarget<ImageView, Bitmap> target = new BitmapImageViewTarget(bannerImage) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int actualWidth = resource.getWidth();
                int actualHeight = resource.getHeight();
                assert context != null;
                int viewWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(48.0F);
                // Multiplying before the integer division keeps precision; dividing first would
                // round the ratio to a whole number.
                int viewHeight = viewWidth * actualHeight / actualWidth;
                ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
                params.height = viewHeight;
                params.width = viewWidth;
                bannerImage.setImageBitmap(resource);
                bannerImage.setLayoutParams(params);
            }
        };

        // An empty banner URL removes the banner from the layout entirely, instead of leaving an
        // empty gap.
        if (!TextUtils.isEmpty(childStudyResult.getBannerUrl())) {
            bannerImage.setVisibility(View.VISIBLE);
            RequestBuilder<Bitmap> bitmapGlideRequest = Glide.with(bannerImage).asBitmap().load(childStudyResult.getBannerUrl())
                    .transform(new RoundedCorners(DensityUtils.dp2px(6.0F)));
            bitmapGlideRequest.into(target);
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        //avatar
        Glide.with(studentAvatar).load(childStudyResult.getAvatarUrl())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .into(studentAvatar);

        // The same avatar URL also fills the title bar avatar, with the same placeholder and error
        // image.
        Glide.with(titleAvatar).load(childStudyResult.getAvatarUrl())
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .into(titleAvatar);

        studentNameText.setText(childStudyResult.getStudentName());
        titleNameText.setText(childStudyResult.getStudentName());
        // The join line is set only when a join timestamp exists; otherwise the view keeps
        // whatever the layout gave it.
        if (!TextUtils.isEmpty(childStudyResult.getJoinTimestamp())) {
            joinTimeText.setText(buildHighlightedText(childStudyResult.getJoinTimestamp(),
                    getString(R.string.someday, childStudyResult.getJoinDays())));
        }

        // One tab per stage, in stage order, all unselected at first.
        List<StudyStageTab> tabs = CollectionUtils.map(stages, new Mapper<StudyStage, StudyStageTab>() {
            @Override
            public StudyStageTab map(StudyStage studyStage) {
                return new StudyStageTab(studyStage.getStageId(),
                        studyStage.getStageIndex(), studyStage.getName(), studyStage.getDuration(), false);
            }
        });
        // With no stages, the tab list is cleared and nothing loads, so currentStage stays null.
        if (tabs.isEmpty()) {
            stageTabAdapter.replaceData(tabs);
            return;
        }
        // With at least one stage, the first stage is selected and loaded as soon as the
        // header is bound.
        tabs.get(0).selected = true;
        stageTabAdapter.replaceData(tabs);

        loadStageResult(stages.get(0).getDuration());
        // Set right after the load is started; the async result arrives later, so currentStage is
        // already in place by then.
        currentStage = stages.get(0);
    }

    private void loadLearnerResult(View baseView) {
        showProgress();
        // Runs the repository call off the main thread through the loading helper. The callback
        // hides progress and either reports the exception or reveals and binds the header.
        getLoadingHelper().execute(new Callable<ChildStudyResult>() {
            @Override
            public ChildStudyResult call() throws Exception {
                return StudyReportRepository.getInstance(baseView.getContext()).getLearnerStudyDetail(learnerId);
            }
        }, new AsyncCallback<ChildStudyResult>() {
            @Override
            public void onResult(ChildStudyResult result, Exception ex) {
                hideProgress();
                if (ex != null) {
                    // On failure, the root stays INVISIBLE from hideUntilLoaded.
                    handleException(ex);
                } else {
                    baseView.setVisibility(View.VISIBLE);
                    assert result != null;
                    stages = result.getStages();
                    bindHeader(result);
                }
            }
        });
    }

    /**
     * Joins str1, a space and str2, colouring only str2. Example: "Joined" plus "12 days" makes
     * "Joined 12 days" with the span over characters 7 to 14.
     */
    private SpannableStringBuilder buildHighlightedText(String str1, String str2) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF6214"));
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(str1).append(" ");
        int start = builder.length();
        builder.append(str2);
        // SPAN_EXCLUSIVE_INCLUSIVE means text appended later at the end would also take the
        // colour.
        builder.setSpan(colorSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Fetches one stage's status and maps it into StudyResultData: the source cards, the teacher
     * comment into remark, corrections and audioReplies, and the teacher advice into answerTitle,
     * homeWorks and audios. The result is then bound as a StudyResultDetail.
     */
    private void loadStageResult(final long stageId) {
        showProgress();
        getLoadingHelper().execute(new Callable<StudyResultInfo>() {
            @Override
            public StudyResultInfo call() throws Exception {
                Context context = getContext();
                assert context != null;
                return StudyReportRepository.getInstance(context).getStudyStageStatus(stageId);
            }
        }, new AsyncCallback<StudyResultInfo>() {
            @Override
            public void onResult(StudyResultInfo finalResult, Exception ex) {
                hideProgress();
                if (ex != null) {
                    handleException(ex);
                } else {
                    studyResult = finalResult;
                    StudyResultData stageData = new StudyResultData();
                    Context context = getActivity();

                    final List<SourceItem> items = new ArrayList<>();
                    assert finalResult != null;
                    // Source item types are 1 for homework and 2 for opus; these same numbers are
                    // read back by getSourceName and by the source click handler.
                    if (finalResult.hasHomework()) {
                        items.add(new SourceItem(1, context.getString(R.string.app_homework),
                                finalResult.getHomeworkCount()));
                    }
                    if (finalResult.hasOpus()) {
                        items.add(new SourceItem(2, context.getString(R.string.app_opus_short),
                                finalResult.getOpusCount()));
                    }
                    stageData.setAnswers(items);

                    // With no teacher comment, all three comment fields are cleared below, so
                    // views from a previous stage do not keep stale content.
                    if (finalResult.getTeacherComment() != null) {
                        // teacher comment
                        stageData.setRemark(finalResult.getTeacherComment().getText());
                        if (finalResult.getTeacherComment().getAttachments() != null) {
                            List<StudyAttachment> commentAttachments = finalResult.getTeacherComment().getAttachments();
                            // Attachment types 1 and 2 go to the media grid and type 3 to the
                            // audio list; any other type is dropped from both.
                            final List<StudyAttachment> pictureList = CollectionUtils.filter(commentAttachments, new Predicate<StudyAttachment>() {
                                @Override
                                public boolean test(StudyAttachment item) {
                                    return item.getType() == 1 || item.getType() == 2;
                                }
                            });
                            final List<StudyAttachment> audioList = CollectionUtils.filter(commentAttachments, new Predicate<StudyAttachment>() {
                                @Override
                                public boolean test(StudyAttachment item) {
                                    return item.getType() == 3;
                                }
                            });

                            // medias
                            List<AudioChunk> commentMediaChunks = CollectionUtils.map(pictureList, new Mapper<StudyAttachment, AudioChunk>() {
                                @Override
                                public AudioChunk map(StudyAttachment item) {
                                    return new AudioChunk(item.getType(), item.getPath());
                                }
                            });
                            // audios
                            List<AudioData> audios = CollectionUtils.map(audioList, new Mapper<StudyAttachment, AudioData>() {
                                @Override
                                public AudioData map(StudyAttachment item) {
                                    // The attachment duration is scaled by 1000 before it reaches
                                    // AudioData, and its content is base64-decoded into the audio
                                    // payload.
                                    return new AudioData(item.getPath(), item.getDuration() * 1000,
                                            AudioUtils.decodeBase64(item.getContent()));
                                }
                            });

                            // Comment media and audio are stored as corrections and audioReplies,
                            // which bindContent shows in the teacherAdvice views.
                            stageData.setCorrections(commentMediaChunks);
                            stageData.setAudioReplies(audios);
                        } else {
                            // A comment with text but no attachment list keeps its remark and
                            // clears only the media and audio.
                            stageData.setCorrections(null);
                            stageData.setAudioReplies(null);
                        }
                    } else {
                        stageData.setRemark((String) null);
                        stageData.setAudioReplies(null);
                        stageData.setCorrections(null);
                    }

                    // Advice follows the same split as the comment, filling answerTitle, homeWorks
                    // and audios, which bindContent shows in the teacherComment views.
                    if (finalResult.getTeacherAdvice() != null) {
                        // teacher advice
                        stageData.setAnswerTitle(finalResult.getTeacherAdvice().getText());
                        if (finalResult.getTeacherAdvice().getAttachments() != null) {
                            List<StudyAttachment> adviceAttachments = finalResult.getTeacherAdvice().getAttachments();
                            final List<StudyAttachment> pictureList = CollectionUtils.filter(adviceAttachments, new Predicate<StudyAttachment>() {
                                @Override
                                public boolean test(StudyAttachment item) {
                                    return item.getType() == 1 || item.getType() == 2;
                                }
                            });
                            final List<StudyAttachment> audioList = CollectionUtils.filter(adviceAttachments, new Predicate<StudyAttachment>() {
                                @Override
                                public boolean test(StudyAttachment item) {
                                    return item.getType() == 3;
                                }
                            });

                            // medias
                            List<AudioChunk> adviceMediaChunks = CollectionUtils.map(pictureList, new Mapper<StudyAttachment, AudioChunk>() {
                                @Override
                                public AudioChunk map(StudyAttachment item) {
                                    return new AudioChunk(item.getType(), item.getPath());
                                }
                            });
                            // audios
                            List<AudioData> adviceAudios = CollectionUtils.map(audioList, new Mapper<StudyAttachment, AudioData>() {
                                @Override
                                public AudioData map(StudyAttachment item) {
                                    return new AudioData(item.getPath(), item.getDuration() * 1000,
                                            AudioUtils.decodeBase64(item.getContent()));
                                }
                            });

                            // Advice media and audio become homeWorks and audios.
                            stageData.setHomeWorks(adviceMediaChunks);
                            stageData.setAudios(adviceAudios);
                        } else {
                            stageData.setHomeWorks(null);
                            stageData.setAudios((List<AudioData>) null);
                        }

                    } else {
                        stageData.setAnswerTitle((String) null);
                        stageData.setHomeWorks(null);
                        stageData.setAudios((List<AudioData>) null);
                    }


                    // The detail carries the flattened stage data along with the stage title,
                    // total time, stage list and description that the stage and reply sections
                    // read.
                    StudyResultDetail detail = new StudyResultDetail();
                    detail.setStage(stageData);
                    detail.setTitle(finalResult.getTitle());
                    detail.setTotalTime(finalResult.getTotalTime());
                    // These stages feed the reply list in bindReplyInfo, not the tab row.
                    detail.setStages(finalResult.getStages());
                    detail.setDescription(finalResult.getDescription());

                    bindDetail(detail);
                }
            }
        });
    }

    private void bindDetail(final StudyResultDetail detail) {
        // Each grid previews the same list it displays: homeWorks in the comment grid and
        // corrections in the advice grid.
        teacherCommentMedias.setCallback(new MultiGridLayout.OnItemClickCallback() {
            @Override
            public void onItemClick(int position, RecyclerView.Adapter adapter, MultiGridLayout layout) {
                openPreview(position, detail.getStage().getHomeWorks());
            }
        });

        teacherAdviceMedias.setCallback(new MultiGridLayout.OnItemClickCallback() {
            @Override
            public void onItemClick(int position, RecyclerView.Adapter adapter, MultiGridLayout layout) {
                openPreview(position, detail.getStage().getCorrections());
            }
        });
        // Order among the three binds does not matter; each writes to its own views.
        bindContent(detail.getStage());
        bindStageInfo(detail);
        bindReplyInfo(detail);
    }

    private void bindStageInfo(final StudyResultDetail detail) {
        // INVISIBLE, not GONE, keeps the heading's space even when there is neither a description
        // nor a title.
        if (TextUtils.isEmpty(detail.getDescription()) && TextUtils.isEmpty(detail.getTitle())) {
            targetTitleText.setVisibility(View.INVISIBLE);
        } else {
            targetTitleText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(detail.getDescription())) {
            stageTargetDescText.setVisibility(View.GONE);
        } else {
            stageTargetDescText.setVisibility(View.VISIBLE);
            stageTargetDescText.setText(detail.getDescription());
        }

        final Context context = getContext();
        //stage banner
        ViewTarget<ImageView, Bitmap> target = new BitmapImageViewTarget(stageBannerImage) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int actualWidth = resource.getWidth();
                int actualHeight = resource.getHeight();
                assert context != null;
                int viewWidth = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(48.0F);
                int viewHeight = viewWidth * actualHeight / actualWidth;
                ViewGroup.LayoutParams params = stageBannerImage.getLayoutParams();
                params.height = viewHeight;
                params.width = viewWidth;
                stageBannerImage.setLayoutParams(params);
                stageBannerImage.setImageBitmap(resource);
            }
        };

        // The title string is passed to Glide as the image source; an empty title hides the stage
        // banner.
        if (!TextUtils.isEmpty(detail.getTitle())) {
            stageBannerImage.setVisibility(View.VISIBLE);
            RequestBuilder<Bitmap> bitmapGlideRequest = Glide.with(stageBannerImage).asBitmap().load(detail.getTitle())
                    .transform(new RoundedCorners(DensityUtils.dp2px(10.0F)));
            bitmapGlideRequest.into(target);
        } else {
            stageBannerImage.setVisibility(View.GONE);
        }
    }

    private void bindReplyInfo(StudyResultDetail detail) {
        // A fresh header and adapter are built on every stage load, replacing the previous ones.
        View header = View.inflate(getContext(), R.layout.item_child_reply_info_header, null);
        replyHeaderLayout = header.findViewById(R.id.ll_reply_header);
        addReplyText = header.findViewById(R.id.tv_add_reply);
        emptyReplyText = header.findViewById(R.id.tv_empty_view);
        replyAdapter = new ChildReplyInfoAdapter();
        replyRecyclerView.setAdapter(replyAdapter);
        replyAdapter.addHeaderView(header);
        replyAdapter.replaceData(detail.getStages());
        // The empty view and header background depend on the data after replacement. The same
        // toggle is repeated in loadReplies.
        if (replyAdapter.getData().isEmpty()) {
            emptyReplyText.setVisibility(View.VISIBLE);
            replyHeaderLayout.setBackgroundResource(R.drawable.bg_child_stage_info);
        } else {
            emptyReplyText.setVisibility(View.GONE);
            replyHeaderLayout.setBackgroundResource(R.drawable.bg_child_reply_info_header);
        }

        addReplyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeated taps so that only one reply screen is launched.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The reply screen receives the stage's total time as its argument and is started
                // with request code 100.
                Bundle args = StudyReplyFragment.createArguments(detail.getTotalTime());
                ShellActivity.startForResult(100, new ShellActivity.Config(getContext())
                        .setFragment(StudyReplyFragment.class).setTitleRes(R.string.reply).setArguments(args));
            }
        });

    }

    private void bindContent(StudyResultData stage) {
        // Source cards are rebuilt on each stage load from the answers list.
        sourceRecyclerView.setAdapter(new ChildSourceAdapter(stage.getAnswers()));
        // Each view is reset to GONE before being shown again, so a stage without that content
        // hides what the previous stage displayed.
        teacherCommentMedias.setVisibility(View.GONE);
        if (isNonEmpty(stage.getHomeWorks())) {
            teacherCommentMedias.setVisibility(View.VISIBLE);
            StudyAdviceMediasAdapter adviceMediasAdapter = new StudyAdviceMediasAdapter(stage.getHomeWorks());
            teacherCommentMedias.setAdapter(adviceMediasAdapter);
        }

        teacherCommentAudios.setVisibility(View.GONE);
        if (isNonEmpty(stage.getAudios())) {
            teacherCommentAudios.setVisibility(View.VISIBLE);
            teacherCommentAudios.setAdapter(createAudioAdapter(getContext(), stage.getAudios()));
        }
        teacherCommentText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(stage.getAnswerTitle())) {
            teacherCommentText.setVisibility(View.VISIBLE);
            teacherCommentText.setText(stage.getAnswerTitle());
        }
        // The advice block is hidden only when remark, corrections and audioReplies are all empty;
        // any one of them shows it.
        if (TextUtils.isEmpty(stage.getRemark()) && !isNonEmpty(stage.getCorrections())
                && !isNonEmpty(stage.getAudioReplies())) {
            teacherAdviceLayout.setVisibility(View.GONE);
        } else {
            teacherAdviceLayout.setVisibility(View.VISIBLE);
        }

        teacherAdviceMedias.setVisibility(View.GONE);
        if (isNonEmpty(stage.getCorrections())) {
            teacherAdviceMedias.setVisibility(View.VISIBLE);
            StudyAdviceMediasAdapter adviceMediasAdapter = new StudyAdviceMediasAdapter(stage.getCorrections());
            teacherAdviceMedias.setAdapter(adviceMediasAdapter);
        }

        teacherAdviceAudios.setVisibility(View.GONE);
        if (isNonEmpty(stage.getAudioReplies())) {
            teacherAdviceAudios.setVisibility(View.VISIBLE);
            teacherAdviceAudios.setAdapter(createAudioAdapter(getContext(), stage.getAudioReplies()));
        }

        adviceContentText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(stage.getRemark())) {
            adviceContentText.setVisibility(View.VISIBLE);
            adviceContentText.setText(stage.getRemark());
        }
    }

    /**
     * Grid cards each showing a source name and its count.
     */
    public static class ChildSourceAdapter extends BaseQuickAdapter<SourceItem, BaseViewHolder> {

        ChildSourceAdapter(List<SourceItem> items) {
            super(R.layout.item_child_study_result_source, items);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SourceItem sourceItem) {
            bindSource(baseViewHolder, sourceItem);
        }

        protected void bindSource(BaseViewHolder holder, SourceItem item) {
            holder.setText(R.id.name, item.getName());
            // The count is converted to a string so that setText treats it as text instead of as a
            // resource id.
            holder.setText(R.id.count, String.valueOf(item.getCount()));
        }
    }

    /**
     * Stage tabs; the selected flag on each StudyStageTab picks the text colour and whether the
     * underline shows.
     */
    public static class StageTabAdapter extends BaseQuickAdapter<StudyStageTab, BaseViewHolder> {

        StageTabAdapter() {
            super(R.layout.item_stage_tab);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, StudyStageTab studyStageTab) {
            bindTab(baseViewHolder, studyStageTab);
        }

        protected void bindTab(BaseViewHolder holder, StudyStageTab item) {
            holder.setText(R.id.tv_stage_name, item.getName());
            if (item.selected) {
                holder.setTextColor(R.id.tv_stage_name, mContext.getResources().getColor(R.color.color_FF6214));
                holder.getView(R.id.line).setVisibility(View.VISIBLE);
            } else {
                holder.setTextColor(R.id.tv_stage_name, mContext.getResources().getColor(R.color.color_66FF6214));
                holder.getView(R.id.line).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps source type 1 to homework and 2 to opus; any other type leaves the name empty.
     */
    private String getSourceName(int type) {
        String name = "";
        switch (type) {
            case 1:
                name = getString(R.string.app_homework);
                break;
            case 2:
                name = getString(R.string.app_opus_short);
                break;
            default:
                break;
        }
        return name;
    }

    private ChildStudyResultAudioAdapter createAudioAdapter(Context context, List<AudioData> audios) {
        ChildStudyResultAudioAdapter adapter = new ChildStudyResultAudioAdapter(context, audios);
        // Plays, pauses and seeks from each list come back to this fragment through the
        // AudioActionListener methods.
        adapter.setListener(this);
        return adapter;
    }

    private void loadReplies(final Context context, final long businessId) {
        // A business id of 0 is skipped without any request.
        if (businessId == 0) {
            return;
        }
        // Unlike loadStageResult, no progress indicator is shown, so a reply refresh runs in the
        // background.
        getLoadingHelper().execute(new Callable<StudyResultInfo>() {
            @Override
            public StudyResultInfo call() throws Exception {
                return StudyReportRepository.getInstance(context).getStudyStageStatus(businessId);
            }
        }, new AsyncCallback<StudyResultInfo>() {
            @Override
            public void onResult(StudyResultInfo finalResult, Exception ex) {
                if (ex != null) {
                    handleException(ex);
                } else {
                    assert finalResult != null;
                    // Only the reply list is refreshed from the fetched stage; the other stage
                    // sections are left as they are.
                    replyAdapter.replaceData(finalResult.getStages());
                    if (replyAdapter.getData().isEmpty()) {
                        emptyReplyText.setVisibility(View.VISIBLE);
                        replyHeaderLayout.setBackgroundResource(R.drawable.bg_child_stage_info);
                    } else {
                        emptyReplyText.setVisibility(View.GONE);
                        replyHeaderLayout.setBackgroundResource(R.drawable.bg_child_reply_info_header);
                    }
                    // A full notify follows the data replacement, so every reply row is rebound.
                    replyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void openPreview(int position, List<AudioChunk> chunks) {
        // Converts each chunk into a PreviewItem with its media type and URL, opening at the
        // tapped position with the default long-press handler.
        Bundle args = MediaPreviewFragment.createArguments(position, CollectionUtils.map(chunks, new Mapper<AudioChunk, PreviewItem>() {
            @Override
            public PreviewItem map(AudioChunk item) {
                return new PreviewItem(item.mediaType, item.url);
            }
        }), new DefaultPreviewMediaLongClickHandler());

        // The preview opens full-screen, with a transparent status bar and no title bar.
        ShellActivity.start(new ShellActivity.Config(getContext()).setFragment(MediaPreviewFragment.class).setArguments(args)
                .transparentStatusBarFlag().hideTitleBarFlag());
    }

    /**
     * Treats null and empty alike, so callers need no separate null check.
     */
    private boolean isNonEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

}
