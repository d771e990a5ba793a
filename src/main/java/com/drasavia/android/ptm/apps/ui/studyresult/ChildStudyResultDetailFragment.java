/*
 * Shows a child's result for one study stage: a student header, a banner, a grid of homework and
 * opus counts, the teacher's comment and advice with media and audio, and a list of replies.
 * initViews reads the arguments built by createArguments and wraps the reply RecyclerView with one
 * header and two footers. loadStudyResult then fetches a StudyResultInfo off the main thread,
 * converts it into StudyResultData and a StudyResultDetail, and bindDetail pushes those into the
 * views. Audio rows call back into the fragment, which keeps one AudioPlayManager tied to the
 * adapter last played. A ReplySuccessEvent from EventBus for the same stage reloads only the reply
 * list through refreshReplies.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.RoundImageView;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.event.ReplySuccessEvent;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyAttachment;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyResultDetail;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyResultInfo;
import com.drasavia.android.ptm.apps.biz.studyresult.StudyStage;
import com.drasavia.android.ptm.apps.ui.components.AudioListLayout;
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
import com.drasavia.components.async.AsyncCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the audio adapter's listener, so each ChildStudyResultAudioAdapter built by
 * createAudioAdapter reports its play, hold and seek actions to this fragment.
 */
public class ChildStudyResultDetailFragment extends BaseFragment implements View.OnClickListener, ChildStudyResultAudioAdapter.AudioActionListener {

    /**
     * Backs the main list. Besides the reply rows it carries the header view (student, banner,
     * sources, teacher comment) and the spacer and advice footers, so most views on the page live
     * inside its header or footers.
     */
    private ChildReplyInfoAdapterV2 replyAdapter;

    /**
     * Stage taken from the arguments. Its getDuration() value is passed as the stage id both when
     * loading and when matching reply events.
     */
    private StudyStage studyStage;
    private RoundImageView studentAvatar;
    private TextView studentNameView;
    private TextView studentJoinTime;
    private TextView teacherCommentText;
    private TextView adviceContent;
    private TextView targetDescription;
    private TextView emptyView;
    private TextView addReplyButton;
    private RoundImageView bannerImage;
    private TextView targetTitle;
    private AudioListLayout teacherCommentAudios;
    private MultiGridLayout teacherCommentMedias;
    private AudioListLayout teacherAdviceAudios;
    private MultiGridLayout teacherAdviceMedias;
    private RecyclerView replyRecyclerView;
    private LinearLayout replyHeaderLayout;
    private LinearLayout teacherAdviceLayout;


    /**
     * Student fields copied from the arguments in initViews and shown by bindStudentInfo.
     */
    private String studentName;
    private String avatarUrl;
    private String schoolDesc;
    private int schoolDays;

    /**
     * Null until the first play. onToggleAudioPlaying creates it and replaces it whenever playback
     * moves to a different audio adapter.
     */
    private AudioPlayManager audioPlayer;
    private RecyclerView sourceRecyclerView;

    /**
     * Holds the last StudyResultInfo received by loadStudyResult; refreshReplies does not update
     * it.
     */
    private StudyResultInfo studyResult;

    /**
     * Builds the argument Bundle. The keys must match the ones read in initViews, where a missing
     * school-days value reads as 0.
     */
    public static Bundle createArguments(StudyStage item, String studentName, String avatarUrl, String schoolDesc, int schoolDays) {
        Bundle args = new Bundle();
        args.putParcelable("extra_study_stage", item);
        args.putString("extra_stu_name", studentName);
        args.putString("extra_stu_avatar", avatarUrl);
        args.putString("extra_stu_school_desc", schoolDesc);
        args.putInt("extra_stu_school_days", schoolDays);
        return args;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    /**
     * Registration lasts from onCreate to onDestroy, so the subscription is tied to the fragment
     * instance rather than to any single view it creates.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_child_study_result_detail;
    }

    @Override
    protected void initViews(View contentView) {

        // Without arguments nothing is bound: the list gets no adapter and studyStage stays null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }

        studyStage = bundle.getParcelable("extra_study_stage");

        studentName = bundle.getString("extra_stu_name");
        avatarUrl = bundle.getString("extra_stu_avatar");

        schoolDesc = bundle.getString("extra_stu_school_desc");
        schoolDays = bundle.getInt("extra_stu_school_days");

        // The reply list is the only view taken from the content view; every other field comes
        // from the header and footer layouts inflated below.
        replyRecyclerView = contentView.findViewById(R.id.recycler_view);

        replyRecyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));

        // Inflated without a parent because the adapter attaches it as a header row. It holds the
        // student info, banner, source grid and teacher comment views.
        @SuppressLint("InflateParams") View headerView = View.inflate(getContext(), R.layout.stage_study_result_replies_header_new, null);
        replyHeaderLayout = headerView.findViewById(R.id.ll_reply_header);
        addReplyButton = headerView.findViewById(R.id.tv_add_reply);
        emptyView = headerView.findViewById(R.id.tv_empty_view);

        studentAvatar = headerView.findViewById(R.id.iv_student_avatar);
        studentNameView = headerView.findViewById(R.id.tv_student_name);
        studentJoinTime = headerView.findViewById(R.id.tv_student_join_timestamp);

        targetDescription = headerView.findViewById(R.id.stage_target_descrption);
        bannerImage = headerView.findViewById(R.id.iv_stage_banner);
        targetTitle = headerView.findViewById(R.id.tv_target_title);

        sourceRecyclerView = headerView.findViewById(R.id.source);
        // Two-column grid with 12dp spacing. Its adapter is set later in bindPage, once data has
        // arrived.
        sourceRecyclerView.addItemDecoration(new SpacingItemDecoration(2, DensityUtils.dip2px(12.0F), 0));
        sourceRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        teacherCommentMedias = headerView.findViewById(R.id.teacher_comment_medias);
        teacherCommentAudios = headerView.findViewById(R.id.teacher_comment_audios);
        teacherCommentText = headerView.findViewById(R.id.tv_teacher_comment);


        // Two footers, a spacer and the teacher advice block. They are added in that order so the
        // spacer sits between the last reply and the advice.
        final View footerView = View.inflate(getContext(), R.layout.stage_study_result_replies_foot, null);
        final View spaceView = View.inflate(getContext(), R.layout.item_child_reply_info_space, null);


        teacherAdviceMedias = footerView.findViewById(R.id.teacher_advice_medias);
        teacherAdviceAudios = footerView.findViewById(R.id.teacher_advice_audios);
        adviceContent = footerView.findViewById(R.id.tv_advice_content);
        teacherAdviceLayout = footerView.findViewById(R.id.ll_teacher_advice);

        // Item animations are turned off on the two media grids and two audio lists, so swapping
        // their adapters on a rebind does not animate.
        teacherCommentMedias.setItemAnimator(null);
        teacherCommentAudios.setItemAnimator(null);
        teacherAdviceMedias.setItemAnimator(null);
        teacherAdviceAudios.setItemAnimator(null);

        replyAdapter = new ChildReplyInfoAdapterV2();

        replyRecyclerView.setAdapter(replyAdapter);

        // The header must be added before any data, so it stays the first row once replaceData
        // fills the replies.
        replyAdapter.addHeaderView(headerView);

        replyAdapter.addFooterView(spaceView);
        replyAdapter.addFooterView(footerView);

        // The click listener reads the adapter at click time, so it can be attached before
        // bindPage sets the source adapter.
        setSourceItemClickListener();

        bindStudentInfo();

        // The fetch starts only after every view is found and attached, because its callback
        // writes to all of them.
        loadFromStage(contentView);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActivityTracker.getInstance(getContext()).release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the shared tracker as stopped whenever the fragment pauses; setUserVisibleHint
        // does the same when the page leaves view.
        ActivityTracker.getInstance(getContext()).setStopped(true);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager also calls this on pages not attached yet, which have no context.
        if (!isVisibleToUser && getContext() != null) {
            ActivityTracker.getInstance(getContext()).setStopped(true);
        }
    }

    @Override
    public void onToggleAudioPlaying(AudioData audio, ChildStudyResultAudioAdapter adapter) {

        // A new player is made when none exists or when the tapped audio belongs to another
        // adapter, so playback callbacks go to the list that owns the audio.
        if (audioPlayer == null || audioPlayer.getAdapterCallback() != adapter)
            audioPlayer = new AudioPlayManager(getContext(), getLoadingHelper(), adapter);

        audioPlayer.play(audio);
    }

    @Override
    public void onHoldAudioPlaying(ChildStudyResultAudioAdapter adapter) {
        // Hold and seek are ignored until some audio has been played, since no player exists
        // before that.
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
        // Only events for this stage trigger a reload. The event's own context, not the
        // fragment's, is passed on to the repository.
        if (studyStage.getDuration() == event.stageId) {
            refreshReplies(event.context, event.stageId);
        }
    }


    private void loadFromStage(View contentView) {
        // The stage's getDuration() value serves as the stage id for the fetch.
        loadStudyResult(studyStage.getDuration());
    }

    private void bindStudentInfo() {
        // The same default avatar is shown while loading and on failure.
        Glide.with(studentAvatar)
                .load(avatarUrl)
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .into(studentAvatar);
        studentNameView.setText(studentName);
        // When schoolDesc is null or empty the join line is left untouched. Otherwise it shows
        // schoolDesc followed by the formatted school-days string, and only that second part is
        // colored.
        if (!TextUtils.isEmpty(schoolDesc)) {
            studentJoinTime.setText(buildColoredText(schoolDesc, getString(R.string.someday, schoolDays)));
        }
    }

    private void setSourceItemClickListener() {
        RecyclerItemClickHelper.of(sourceRecyclerView)
                .setItemClickListener(new RecyclerItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, int position, View itemView) {

                        // The adapter comes from the clicked RecyclerView; it is null before
                        // bindPage has set one.
                        ChildSourceAdapter adapter = (ChildSourceAdapter) parent.getAdapter();
                        if (adapter != null) {
                            SourceItem item = adapter.getItem(position);
                            assert item != null;
                            // Opens the homework list for this stage, filtered by the tapped
                            // tile's type (1 for homework, 2 for opus). The title is the
                            // study-result text, a dash, and the type's name from getSourceTitle.
                            Bundle bundle = HomeWorkListFragment.createArguments(studyStage.getDuration(), item.getType());
                            String title = getString(R.string.study_result) + "-" + getSourceTitle(item.getType());
                            ShellActivity.start(new ShellActivity.Config(getContext())
                                    .setFragment(HomeWorkListFragment.class)
                                    .setTitle(title)
                                    .setArguments(bundle));
                        }
                    }
                });
    }

    /**
     * Returns left, a space, then right, with only right colored. For a 5-character left, the
     * builder is 6 long after the space, so the span runs from 6 to 6 plus right's length.
     * SPAN_EXCLUSIVE_INCLUSIVE means text appended at the end later would take the color too.
     */
    private SpannableStringBuilder buildColoredText(String left, String right) {
        int color = Color.parseColor("#FF6214");

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

        SpannableStringBuilder builder = new SpannableStringBuilder();

        builder.append(left).append(" ");

        int scheoolDayStart = builder.length();

        builder.append(right);

        int schoolDayEnd = builder.length();

        builder.setSpan(colorSpan, scheoolDayStart, schoolDayEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }


    private void loadStudyResult(final long stageId) {
        // The progress indicator shown here is hidden first thing in onComplete, on both the
        // success path and the error path.
        showProgress();
        getLoadingHelper().runAsync(new Callable<StudyResultInfo>() {
            @Override
            public StudyResultInfo call() throws Exception {
                // Runs on a background thread and needs the fragment to still be attached, because
                // the context is taken here.
                Context context = getContext();
                assert context != null;
                return StudyReportRepository.getInstance(context)
                        .getStudyStageStatus(stageId);
            }
        },new AsyncCallback<StudyResultInfo>() {
            @Override
            public void onComplete(StudyResultInfo result, Exception e) {
                hideProgress();
                if (e != null) {
                    handleException(e);
                } else {
                    studyResult = result;
                    StudyResultData stage = new StudyResultData();
                    // The source labels below are resolved through the activity context.
                    Context context = getActivity();

                    List<SourceItem> sourceItems = new ArrayList<>();
                    assert result != null;
                    // Tiles are added only for the kinds the result has, so the grid holds zero,
                    // one or two items. Types 1 and 2 are the values later read by getSourceTitle
                    // and HomeWorkListFragment.
                    if (result.hasHomework()) {
                        sourceItems.add(new SourceItem(1,
                                context.getString(R.string.app_homework),
                                result.getHomeworkCount()));
                    }

                    if (result.hasOpus()) {
                        sourceItems.add(new SourceItem(2,
                                context.getString(R.string.app_opus_short),
                                result.getOpusCount()));
                    }

                    stage.setAnswers(sourceItems);

                    // The remark section feeds the advice footer: its text becomes remark, type 1
                    // and 2 attachments become corrections, and type 3 attachments become audio
                    // replies. Attachments of any other type pass neither filter and are not
                    // shown.
                    if (result.getRemarkSection() != null) {
                        stage.setRemark(result.getRemarkSection().getRemark());
                        if (result.getRemarkSection().getAttachments() != null) {
                            final List<StudyAttachment> attachments = result.getRemarkSection().getAttachments();
                            // Types 1 and 2 are previewable media, type 3 is audio.
                            final List<StudyAttachment> medias = CollectionUtils.filter(attachments, new Predicate<StudyAttachment>() {
                                @Override
                                public boolean test(StudyAttachment attachment) {
                                    return attachment.getType() == 1
                                            || attachment.getType() == 2;
                                }
                            });
                            final List<StudyAttachment> audios = CollectionUtils.filter(attachments, new Predicate<StudyAttachment>() {
                                @Override
                                public boolean test(StudyAttachment attachment) {
                                    return attachment.getType() == 3;
                                }
                            });
                            // Corrections keep each attachment's type and URL as an AudioChunk, in
                            // list order. openPreview later casts these elements back to
                            // AudioChunk.
                            stage.setCorrections(CollectionUtils.map(medias, new Mapper() {
                                @Override
                                public Object map(Object o) {
                                    return toChunk((StudyAttachment) o);
                                }

                                public AudioChunk toChunk(StudyAttachment item) {
                                    return new AudioChunk(item.getType(), item.getUrl());
                                }
                            }));
                            stage.setAudioReplies(CollectionUtils.map(audios, new Mapper() {
                                @Override
                                public Object map(Object o) {
                                    return toAudio((StudyAttachment) o);
                                }

                                public AudioData toAudio(StudyAttachment item) {
                                    // Converts the duration from seconds to milliseconds, so 15
                                    // becomes 15000. The encoded payload is base64-decoded before
                                    // it is handed to AudioData.
                                    return new AudioData(item.getUrl(), item.getDurationSeconds() * 1000, AudioUtils.decodeBase64(item.getEncodedData()));
                                }
                            }));
                        } else {
                            // A section with no attachment list clears both lists, so bindPage
                            // hides the advice grid and audio list.
                            stage.setCorrections(null);
                            stage.setAudioReplies(null);
                        }
                    } else {
                        // With no remark section at all, all three advice values are cleared,
                        // which makes bindPage hide the whole advice footer.
                        stage.setRemark(null);
                        stage.setAudioReplies(null);
                        stage.setCorrections(null);
                    }

                    // The answer section feeds the teacher comment block in the header: its title
                    // becomes answerTitle, type 1 and 2 attachments become homeWorks, and type 3
                    // attachments become audios.
                    if (result.getAnswerSection() != null) {
                        stage.setAnswerTitle(result.getAnswerSection().getTitle());
                        if (result.getAnswerSection().getAttachments() != null) {
                            final List<StudyAttachment> attachments = result.getAnswerSection().getAttachments();
                            List<StudyAttachment> medias = CollectionUtils.filter(attachments, new Predicate<StudyAttachment>() {
                                @Override
                                public boolean test(StudyAttachment attachment) {
                                    return attachment.getType() == 1
                                            || attachment.getType() == 2;
                                }
                            });

                            List<StudyAttachment> audios = CollectionUtils.filter(attachments, new Predicate<StudyAttachment>() {
                                @Override
                                public boolean test(StudyAttachment attachment) {
                                    return attachment.getType() == 3;
                                }
                            });
                            stage.setHomeWorks(CollectionUtils.map(medias, new Mapper() {
                                @Override
                                public Object map(Object o) {
                                    return toChunk((StudyAttachment) o);
                                }

                                public AudioChunk toChunk(StudyAttachment item) {
                                    return new AudioChunk(item.getType(), item.getUrl());
                                }
                            }));
                            stage.setAudios(CollectionUtils.map(audios, new Mapper() {
                                @Override
                                public Object map(Object o) {
                                    return toAudio((StudyAttachment) o);
                                }

                                public AudioData toAudio(StudyAttachment item) {
                                    // Same conversion as for the remark audio: seconds times 1000
                                    // give milliseconds, with the base64 payload decoded.
                                    return new AudioData(item.getUrl(), item.getDurationSeconds() * 1000, AudioUtils.decodeBase64(item.getEncodedData()));
                                }
                            }));
                        } else {
                            stage.setHomeWorks(null);
                            stage.setAudios(null);
                        }
                    } else {
                        stage.setAnswerTitle(null);
                        stage.setHomeWorks(null);
                        stage.setAudios(null);
                    }


                    // Combines the stage data built above with totalTime, title, stages (the reply
                    // rows) and description, all taken directly from the result.
                    StudyResultDetail detail = new StudyResultDetail();
                    detail.setStage(stage);

                    detail.setTotalTime(result.getTotalTime());
                    detail.setTitle(result.getTitle());
                    detail.setStages(result.getStages());
                    detail.setDescription(result.getDescription());
                    bindDetail(detail);
                }
            }
        });
    }

    private void bindDetail(final StudyResultDetail detail) {
        // Taps on the header's media grid preview homeWorks, and taps on the footer grid preview
        // corrections. These are the same lists bindPage gives each grid, so the tapped position
        // indexes the right item.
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

        // bindPage fills the header and footer blocks, bindBanner the banner area, and bindReplies
        // the list rows and the add-reply action.
        bindPage(detail.getStage());
        bindBanner(detail);
        bindReplies(detail);
    }


    private void bindBanner(final StudyResultDetail detail) {
        // INVISIBLE rather than GONE keeps the title's space on screen when both description and
        // banner URL are empty.
        if (TextUtils.isEmpty(detail.getDescription()) && TextUtils.isEmpty(detail.getTitle())) {
            targetTitle.setVisibility(View.INVISIBLE);
        } else {
            targetTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(detail.getDescription())) {
            targetDescription.setVisibility(View.GONE);
        } else {
            targetDescription.setVisibility(View.VISIBLE);
            targetDescription.setText(detail.getDescription());
        }
        // Scale the banner to the available width, keeping its aspect ratio.
        final Context context = getContext();
        // Sizes the view to the screen width minus 48dp and scales the height by the bitmap's
        // aspect ratio. For example, a 1000x500 bitmap on a 1080px screen at density 3 gives width
        // 1080-144=936 and height 500*936/1000=468. Multiplying before dividing leaves the integer
        // truncation to the last step.
        com.bumptech.glide.request.target.BitmapImageViewTarget target = new com.bumptech.glide.request.target.BitmapImageViewTarget(bannerImage) {

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                final Bitmap bitmap = (Bitmap) resource;
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                assert context != null;
                int screenWidth = DensityUtils.screenWidth(context) - DensityUtils.dip2px(48.0F);
                int imageHeight = bitmapHeight * screenWidth / bitmapWidth;
                ViewGroup.LayoutParams lp = bannerImage.getLayoutParams();
                lp.height = imageHeight;
                lp.width = screenWidth;
                bannerImage.setLayoutParams(lp);
                bannerImage.setImageBitmap(bitmap);
            }

        };
        // The detail's title is loaded as the banner image URL, with 10dp rounded corners. Without
        // a title the banner is hidden and no request is made.
        if (!TextUtils.isEmpty(detail.getTitle())) {
            bannerImage.setVisibility(View.VISIBLE);
            Glide.with(bannerImage)
                    .asBitmap()
                    .load(detail.getTitle())
                    .transform(new RoundedCorners(DensityUtils.dip2px(10.0F)))
                    .into(target);
        } else {
            bannerImage.setVisibility(View.GONE);
        }
    }

    private void bindReplies(final StudyResultDetail detail) {

        // The reply rows are the result's stages. If there are none, the header's empty view shows
        // and the header uses the other background.
        replyAdapter.replaceData(detail.getStages());

        if (replyAdapter.getData().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            replyHeaderLayout.setBackgroundResource(R.drawable.bg_child_teacher_comment);
        } else {
            emptyView.setVisibility(View.GONE);
            replyHeaderLayout.setBackgroundResource(R.drawable.bg_teacher_comment_header);
        }

        // The listener is set again on every bind, so it always captures the latest detail's
        // totalTime.
        addReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps are dropped, so the reply screen opens only once.
                if (ClickUtils.isFastClick()) {
                    return;
                }

                // Opens the reply screen with request code 100, passing totalTime as its argument.
                // This class reloads replies only through handleSyncContactEvent, not through an
                // activity result.
                ShellActivity.startForResult(100, new ShellActivity.Config(getContext())
                        .setFragment(StudyReplyFragment.class)
                        .setTitleRes(R.string.reply)
                        .setArguments(StudyReplyFragment.createArguments(detail.getTotalTime())));
            }
        });
    }

    private void bindPage(StudyResultData stage) {
        // The source grid's adapter is recreated on every bind from the tiles built in
        // loadStudyResult.
        sourceRecyclerView.setAdapter(new ChildSourceAdapter(stage.getAnswers()));

        // Each block is hidden first and shown only when it has content, so a rebind with less
        // data leaves no stale block visible.
        teacherCommentMedias.setVisibility(View.GONE);
        List<AudioChunk> homeWorks = stage.getHomeWorks();
        if (isNotEmpty(homeWorks)) {
            teacherCommentMedias.setVisibility(View.VISIBLE);
            teacherCommentMedias.setAdapter(new StudyAdviceMediasAdapter(homeWorks));
        }

        teacherCommentAudios.setVisibility(View.GONE);
        List<AudioData> audios = stage.getAudios();
        if (isNotEmpty(audios)) {
            teacherCommentAudios.setVisibility(View.VISIBLE);
            teacherCommentAudios.setAdapter(createAudioAdapter(getContext(), audios));
        }

        teacherCommentText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(stage.getAnswerTitle())) {
            teacherCommentText.setVisibility(View.VISIBLE);
            teacherCommentText.setText(stage.getAnswerTitle());
        }

        // The whole advice footer shows if any of its three parts has content; each part is then
        // toggled on its own below.
        if (!TextUtils.isEmpty(stage.getRemark()) ||
                isNotEmpty(stage.getCorrections()) ||
                isNotEmpty(stage.getAudioReplies())) {
            teacherAdviceLayout.setVisibility(View.VISIBLE);
        } else {
            teacherAdviceLayout.setVisibility(View.GONE);
        }

        teacherAdviceMedias.setVisibility(View.GONE);
        List<AudioChunk> corrections = stage.getCorrections();
        if (isNotEmpty(corrections)) {
            teacherAdviceMedias.setVisibility(View.VISIBLE);
            teacherAdviceMedias.setAdapter(new StudyAdviceMediasAdapter(corrections));
        }

        teacherAdviceAudios.setVisibility(View.GONE);
        List<AudioData> audioReplies = stage.getAudioReplies();
        if (isNotEmpty(audioReplies)) {
            teacherAdviceAudios.setVisibility(View.VISIBLE);
            teacherAdviceAudios.setAdapter(createAudioAdapter(getContext(), audioReplies));
        }

        adviceContent.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(stage.getRemark())) {
            adviceContent.setVisibility(View.VISIBLE);
            adviceContent.setText(stage.getRemark());
        }
    }

    /**
     * Grid tile for one SourceItem, showing its name and count. convert delegates to bindItem, so
     * a subclass can override only the binding.
     */
    public static class ChildSourceAdapter extends BaseQuickAdapter<SourceItem, BaseViewHolder> {

        ChildSourceAdapter(@Nullable List<SourceItem> data) {
            super(R.layout.item_child_study_result_source, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SourceItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, SourceItem item) {
            helper.setText(R.id.name, item.getName());
            helper.setText(R.id.count, String.valueOf(item.getCount()));
        }
    }

    /**
     * Maps 1 to the homework label and 2 to the short opus label. Any other type gives an empty
     * string, so the caller's title ends in a bare dash.
     */
    private String getSourceTitle(int type) {
        String sourceTitle = "";
        switch (type) {
            case 1:
                sourceTitle = getString(R.string.app_homework);
                break;
            case 2:
                sourceTitle = getString(R.string.app_opus_short);
                break;
            default:
                break;
        }
        return sourceTitle;
    }

    /**
     * Making the fragment the listener routes this list's play, hold and seek actions to the
     * methods above. The adapter passes itself back, which lets onToggleAudioPlaying match the
     * player to it.
     */
    private ChildStudyResultAudioAdapter createAudioAdapter(final Context context, final List<AudioData> audios) {
        ChildStudyResultAudioAdapter adapter = new ChildStudyResultAudioAdapter(context, audios);
        adapter.setListener(this);
        return adapter;
    }

    private void refreshReplies(final Context context, final long stageId) {
        // A stage id of 0 is skipped without a request.
        if (stageId == 0) {
            return;
        }
        // Unlike loadStudyResult, this refresh shows no progress. It replaces only the reply list
        // and its empty state, so the banner, sources and teacher blocks keep their earlier data.
        getLoadingHelper().runAsync(new Callable<StudyResultInfo>() {
            @Override
            public StudyResultInfo call() throws Exception {
                return StudyReportRepository.getInstance(context)
                        .getStudyStageStatus(stageId);
            }
        },  new AsyncCallback<StudyResultInfo>() {
            @Override
            public void onComplete(StudyResultInfo studyStageApiResult, Exception error) {
                if (error != null) {
                    handleException(error);
                } else {
                    assert studyStageApiResult != null;
                    replyAdapter.replaceData(studyStageApiResult.getStages());

                    if (replyAdapter.getData().isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        replyHeaderLayout.setBackgroundResource(R.drawable.bg_child_teacher_comment);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        replyHeaderLayout.setBackgroundResource(R.drawable.bg_teacher_comment_header);
                    }

                    // Forces a full redraw of all rows after the data swap, header and footers
                    // included.
                    replyAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void openPreview(int pos, List<AudioChunk> chunks) {
        // Each chunk becomes a PreviewItem with the same media type and URL, in the same order, so
        // pos from the grid opens the matching item.
        Bundle pushArgs = MediaPreviewFragment.createArguments(pos, CollectionUtils.map(chunks, new Mapper() {
            @Override
            public Object map(Object o) {
                return toPreviewItem((AudioChunk) o);
            }

            public PreviewItem toPreviewItem(AudioChunk item) {
                return new PreviewItem(item.mediaType, item.url);
            }
        }), new DefaultPreviewMediaLongClickHandler());

        // The preview opens full-screen, with a transparent status bar and no title bar.
        ShellActivity.start(new ShellActivity.Config(getContext())
                .setFragment(MediaPreviewFragment.class)
                .setArguments(pushArgs)
                .transparentStatusBarFlag()
                .hideTitleBarFlag());

    }

    /**
     * Treats null the same as an empty list, so blocks whose data was cleared to null are hidden.
     */
    private boolean isNotEmpty(List<?> datas) {
        return datas != null && !datas.isEmpty();
    }
}
