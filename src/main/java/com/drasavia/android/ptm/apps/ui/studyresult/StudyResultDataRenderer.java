/*
 * Renders one StudyResultData as a two-column grid of source items plus two sections: a teacher
 * comment built from homeWorks media, audios and the answer title, and a study advice built from
 * corrections, audio replies and the remark. setData stores the data and rebuilds every adapter
 * through update. Each sub-view is hidden first and shown again only when it has content, so a new
 * dataset leaves no stale views behind. Clicks on media, titles and source items, and the audio
 * events from StudyResultAudioAdapter, are all passed to one Callback with this renderer attached.
 * Two read-only flags stop title clicks and hide the prompts that invite a comment or an advice.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.apps.ui.components.AudioListLayout;
import com.drasavia.android.ptm.apps.ui.components.MultiGridLayout;
import com.drasavia.android.ptm.apps.ui.components.SpacingItemDecoration;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.widget.RecyclerItemClickListener;

import java.util.List;

/**
 * 布局-渲染器
 */
public class StudyResultDataRenderer extends FrameLayout implements StudyResultAudioAdapter.AudioActionListener {

    /**
     * Stays null until setData. The media click handlers read their lists from it when a click
     * happens, not when the click is set up.
     */
    private StudyResultData data;

    private RecyclerView source;

    private View layoutTeacherComment;
    private MultiGridLayout layoutTeacherCommentMedias;
    private AudioListLayout layoutTeacherCommentAudios;
    private TextView tvTeacherCommentContent;
    private TextView tvToComment;

    private View layoutStudyAdvice;
    private MultiGridLayout layoutStudyAdviceMedias;
    private AudioListLayout layoutStudyAdviceAudios;
    private TextView tvAdviceCommentContent;
    private TextView tvToAdvice;
    /**
     * Blocks teacher comment title clicks and is read by update when it decides whether
     * tvToComment appears.
     */
    private boolean teacherCommentReadOnly;
    /**
     * Blocks advice title clicks, and in update it decides whether an empty advice section is
     * hidden entirely.
     */
    private boolean adviceReadOnly;
    private Callback callback;

    public StudyResultDataRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_study_result_data_renderer, this);
        source = findViewById(R.id.source);
        source.addItemDecoration(new SpacingItemDecoration(2, DensityUtils.dp(12f), 0));
        source.setLayoutManager(new GridLayoutManager(getContext(), 2));

        layoutTeacherComment = findViewById(R.id.layout_teacher_comment);
        layoutTeacherCommentMedias = findViewById(R.id.teacher_comment_medias);
        layoutTeacherCommentAudios = findViewById(R.id.teacher_comment_audios);
        tvTeacherCommentContent = layoutTeacherComment.findViewById(R.id.comment_content);
        tvToComment = layoutTeacherComment.findViewById(R.id.tv_to_comment);

        layoutStudyAdvice = findViewById(R.id.layout_study_advices);
        layoutStudyAdviceMedias = findViewById(R.id.study_advices_medias);
        layoutStudyAdviceAudios = findViewById(R.id.study_advice_audios);
        tvAdviceCommentContent = layoutStudyAdvice.findViewById(R.id.advice_content);
        tvToAdvice = layoutStudyAdvice.findViewById(R.id.tv_advice_status);

        // With no item animator, rows in these four media and audio lists change without
        // animation.
        layoutTeacherCommentMedias.setItemAnimator(null);
        layoutTeacherCommentAudios.setItemAnimator(null);
        layoutStudyAdviceMedias.setItemAnimator(null);
        layoutStudyAdviceAudios.setItemAnimator(null);

        layoutTeacherCommentMedias.setCallback(new MultiGridLayout.OnItemClickCallback() {
            @Override
            public void onItemClick(int position, RecyclerView.Adapter adapter, MultiGridLayout parent) {
                if (callback != null) {
                    callback.onTeacherCommentMediaClicked(position, data.getHomeWorks(), StudyResultDataRenderer.this);
                }
            }
        });

        layoutStudyAdviceMedias.setCallback(new MultiGridLayout.OnItemClickCallback() {
            @Override
            public void onItemClick(int position, RecyclerView.Adapter adapter, MultiGridLayout parent) {
                if (callback != null) {
                    callback.onAdviceMediaClicked(position, data.getCorrections(), StudyResultDataRenderer.this);
                }
            }
        });

        layoutTeacherComment.findViewById(R.id.title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!teacherCommentReadOnly && callback != null) {
                    callback.onTeacherCommentTitleClicked(StudyResultDataRenderer.this);
                }
            }
        });

        layoutStudyAdvice.findViewById(R.id.title).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adviceReadOnly && callback != null) {
                    callback.onAdviceTitleClicked(StudyResultDataRenderer.this);
                }
            }
        });


        // The clicked position is looked up in whatever SourceAdapter is currently set, so a new
        // adapter from setData takes over without attaching the listener again.
        RecyclerItemClickHelper.attach(source).setItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View child) {
                StudyResultDataRenderer.SourceAdapter adapter = (StudyResultDataRenderer.SourceAdapter) parent.getAdapter();
                if (adapter != null) {
                    SourceItem item = adapter.getItem(position);
                    assert item != null;
                    if (callback != null) {
                        callback.onSourceItemClicked(item, adapter, StudyResultDataRenderer.this);
                    }
                }
            }
        });
    }

    public StudyResultData getData() {
        return data;
    }

    /**
     * Every call replaces all adapters, including new StudyResultAudioAdapter instances, so the
     * old audio adapters no longer receive this renderer's events.
     */
    public void setData(StudyResultData data) {
        this.data = data;
        update(data);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Sets arrow and prompt visibility directly. If this is called after setData, it overrides the
     * tvToComment visibility that update chose from the content.
     */
    public void setTeacherCommentReadonly(boolean teacherCommentReadroonly) {
        this.teacherCommentReadOnly = teacherCommentReadroonly;
        if (teacherCommentReadroonly) {
            layoutTeacherComment.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
            tvToComment.setVisibility(View.INVISIBLE);
        } else {
            layoutTeacherComment.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            tvToComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read-only also matters in update: with an empty advice it hides the whole layoutStudyAdvice.
     * The flag therefore has to be set before setData for that to take effect.
     */
    public void setStudyAdviceReadonly(boolean readonly) {
        this.adviceReadOnly = readonly;
        if (readonly) {
            layoutStudyAdvice.findViewById(R.id.arrow).setVisibility(View.INVISIBLE);
            tvToAdvice.setVisibility(View.INVISIBLE);
        } else {
            layoutStudyAdvice.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
            tvToAdvice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null list counts as empty, so the absent lists from StudyResultData are treated the same
     * as empty ones.
     */
    private boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Each of the three audio events is ignored when no Callback is set. The adapter goes along so
     * the host can act on that list, for example through positionForAudio.
     */
    @Override
    public void onToggleAudioPlaying(AudioData source, StudyResultAudioAdapter adapter) {
        if (callback != null) {
            callback.onAudioToggle(source, adapter, this);
        }
    }

    @Override
    public void onHoldAudioPlaying(StudyResultAudioAdapter adapter) {
        if (callback != null) {
            callback.onAudioHold(adapter, this);
        }
    }

    @Override
    public void onSeekAudioProgress(int position, StudyResultAudioAdapter adapter) {
        if (callback != null) {
            callback.onAudioSeek(position, adapter, this);
        }
    }

    /**
     * Expects non-null data. Each view is first set to GONE, then made VISIBLE only if it has
     * content.
     */
    private void update(StudyResultData data) {
        source.setAdapter(new SourceAdapter(data.getAnswers()));

        layoutTeacherCommentMedias.setVisibility(GONE);
        if (isNotEmpty(data.getHomeWorks())) {
            layoutTeacherCommentMedias.setVisibility(VISIBLE);
            layoutTeacherCommentMedias.setAdapter(new StudyAdviceMediasAdapter(data.getHomeWorks()));
        }

        layoutTeacherCommentAudios.setVisibility(GONE);
        if (isNotEmpty(data.getAudios())) {
            layoutTeacherCommentAudios.setVisibility(VISIBLE);
            layoutTeacherCommentAudios.setAdapter(buildStudyResultAudioAdapter(getContext(), data.getAudios()));
        }

        tvTeacherCommentContent.setVisibility(GONE);
        if (!TextUtils.isEmpty(data.getAnswerTitle())) {
            tvTeacherCommentContent.setVisibility(VISIBLE);
            tvTeacherCommentContent.setText(data.getAnswerTitle());
        }

        // The prompt appears only when the teacher comment has no title, no audios and no media,
        // and the section is editable. For example, one audio clip alone keeps it hidden.
        tvToComment.setVisibility(GONE);
        if (TextUtils.isEmpty(data.getAnswerTitle()) && !isNotEmpty(data.getAudios())
                && !isNotEmpty(data.getHomeWorks()) && !teacherCommentReadOnly) {
            tvToComment.setVisibility(VISIBLE);
        }

        layoutStudyAdviceMedias.setVisibility(GONE);
        if (isNotEmpty(data.getCorrections())) {
            layoutStudyAdviceMedias.setVisibility(VISIBLE);
            layoutStudyAdviceMedias.setAdapter(new StudyAdviceMediasAdapter(data.getCorrections()));
        }

        layoutStudyAdviceAudios.setVisibility(GONE);
        if (isNotEmpty(data.getAudioReplies())) {
            layoutStudyAdviceAudios.setVisibility(VISIBLE);
            layoutStudyAdviceAudios.setAdapter(buildStudyResultAudioAdapter(getContext(), data.getAudioReplies()));
        }

        // When a remark exists, the advice text appears and the prompt stays hidden, because the
        // else branch below never shows it.
        tvAdviceCommentContent.setVisibility(GONE);
        tvToAdvice.setVisibility(GONE);
        if (!TextUtils.isEmpty(data.getRemark())) {
            tvAdviceCommentContent.setVisibility(VISIBLE);
            tvAdviceCommentContent.setText(data.getRemark());
        }

        tvToAdvice.setVisibility(GONE);
        //studyAdviceAudios  studyAdvicePictures为空   没有文字建议   看是否有权限进行点评
        if (TextUtils.isEmpty(data.getRemark()) && !isNotEmpty(data.getAudioReplies()) && !isNotEmpty(data.getCorrections())) {
            // Only this branch, empty and read-only, ever hides the whole advice section. The
            // teacher comment section is never hidden as a whole.
            if (adviceReadOnly) {
                layoutStudyAdvice.setVisibility(GONE);
            } else {
                layoutStudyAdvice.setVisibility(View.VISIBLE);
                tvToAdvice.setVisibility(View.VISIBLE);
            }
        } else {
            layoutStudyAdvice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each audio adapter reports to this renderer, which ties the list back to the Callback.
     */
    private StudyResultAudioAdapter buildStudyResultAudioAdapter(Context context, List<AudioData> data) {
        StudyResultAudioAdapter adapter = new StudyResultAudioAdapter(context, data);
        adapter.setListener(this);
        return adapter;
    }

    /**
     * All clicks and audio events pass this renderer, so one host can serve several renderers.
     */
    public interface Callback {
        void onAudioToggle(AudioData audio, StudyResultAudioAdapter adapter, StudyResultDataRenderer renderer);

        void onAudioHold(StudyResultAudioAdapter adapter, StudyResultDataRenderer renderer);

        void onAudioSeek(int position, StudyResultAudioAdapter adapter, StudyResultDataRenderer renderer);

        void onTeacherCommentTitleClicked(StudyResultDataRenderer renderer);

        void onAdviceTitleClicked(StudyResultDataRenderer renderer);

        void onTeacherCommentMediaClicked(int position, List<AudioChunk> chunks, StudyResultDataRenderer renderer);

        void onAdviceMediaClicked(int position, List<AudioChunk> chunks, StudyResultDataRenderer renderer);

        void onSourceItemClicked(SourceItem item, SourceAdapter adapter, StudyResultDataRenderer renderer);
    }


    /**
     * Binds each source item's name and count into the two-column grid.
     */
    public static class SourceAdapter extends BaseQuickAdapter<SourceItem, BaseViewHolder> {

        SourceAdapter(List<SourceItem> sourceItems) {
            super(R.layout.item_study_result_source, sourceItems);
        }

        @Override
        protected void convert(BaseViewHolder helper, SourceItem item) {
            bindSource(helper, item);
        }

        protected void bindSource(BaseViewHolder helper, SourceItem item) {
            helper.setText(R.id.name, item.getName());
            // Passing the count through String.valueOf makes it text. A bare int would pick
            // BaseViewHolder's string-resource overload.
            helper.setText(R.id.count, String.valueOf(item.getCount()));
        }
    }
}
