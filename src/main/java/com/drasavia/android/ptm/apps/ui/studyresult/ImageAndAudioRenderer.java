/*
 * Shows a teacher's comment as a grid of media chunks above a list of audio clips, each shown only
 * when its list has entries. setData keeps both lists and rebuilds both adapters. Grid taps and
 * the play, hold and seek events from the audio adapter all go to one RendererCallback, together
 * with this renderer, so one host can serve several renderers. Events that arrive before
 * setCallback are dropped.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.apps.ui.components.AudioListLayout;
import com.drasavia.android.ptm.apps.ui.components.MultiGridLayout;

import java.util.List;

/**
 * 教师点评(图片、录音)渲染器
 */
public class ImageAndAudioRenderer extends FrameLayout implements ChildStudyResultAudioAdapter.AudioActionListener {
    /**
     * Both children come from the inflated layout in the constructor and are never replaced.
     */
    private MultiGridLayout layoutTeacherCommentMedias;
    private AudioListLayout layoutTeacherCommentAudios;

    /**
     * This list is kept so a grid tap can hand the callback the same list the grid was built from.
     */
    private List<AudioChunk> teacherMedias;
    private List<AudioData> teacherAudios;

    private RendererCallback callback;

    /**
     * This is the only constructor and it takes attributes, so the view is meant to be declared in
     * XML.
     */
    public ImageAndAudioRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_image_audio_renderer, this);
        layoutTeacherCommentMedias = findViewById(R.id.images);
        layoutTeacherCommentAudios = findViewById(R.id.audios);
        // Item change animations are turned off on both lists.
        layoutTeacherCommentMedias.setItemAnimator(null);
        layoutTeacherCommentAudios.setItemAnimator(null);
        layoutTeacherCommentMedias.setCallback(new MultiGridLayout.OnItemClickCallback() {
            @Override
            public void onItemClick(int position, RecyclerView.Adapter adapter, MultiGridLayout parent) {
                if (callback != null) {
                    // The position indexes into teacherMedias, the list last passed to setData.
                    callback.onMediaClick(position, teacherMedias, ImageAndAudioRenderer.this);
                }
            }
        });
    }

    /**
     * Each call replaces both stored lists and builds new adapters; calling setCallback before or
     * after this makes no difference.
     */
    public void setData(List<AudioChunk> medias, List<AudioData> audios) {
        this.teacherMedias = medias;
        this.teacherAudios = audios;
        update(medias, audios);
    }

    public void setCallback(RendererCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onToggleAudioPlaying(final AudioData audio, final ChildStudyResultAudioAdapter adapter) {
        if (callback != null) {
            callback.onAudioToggle(audio, adapter, this);
        }
    }

    @Override
    public void onHoldAudioPlaying(ChildStudyResultAudioAdapter adapter) {
        if (callback != null) {
            callback.onAudioHold(adapter, this);
        }
    }

    @Override
    public void onSeekAudioProgress(int progress, ChildStudyResultAudioAdapter adapter) {
        if (callback != null) {
            callback.onAudioSeek(progress, adapter, this);
        }
    }

    private void update(List<AudioChunk> medias, List<AudioData> audios) {
        // Each section is hidden first and shown again only when its list has entries; a null or
        // empty list keeps the old adapter attached but hidden.
        layoutTeacherCommentMedias.setVisibility(GONE);
        if (isNotEmpty(medias)) {
            layoutTeacherCommentMedias.setVisibility(VISIBLE);
            layoutTeacherCommentMedias.setAdapter(new StudyAdviceMediasAdapter(medias));
        }

        layoutTeacherCommentAudios.setVisibility(GONE);
        if (isNotEmpty(audios)) {
            layoutTeacherCommentAudios.setVisibility(VISIBLE);
            layoutTeacherCommentAudios.setAdapter(buildStudyResultAudioAdapter(getContext(), audios));
        }
    }

    /**
     * The adapter sends its play, hold and seek events back to this renderer.
     */
    private ChildStudyResultAudioAdapter buildStudyResultAudioAdapter(Context context, List<AudioData> audios) {
        ChildStudyResultAudioAdapter adapter = new ChildStudyResultAudioAdapter(context, audios);
        adapter.setListener(this);
        return adapter;
    }

    /**
     * A null list counts as empty.
     */
    private boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Every method gets the renderer as parent, so a host with several renderers can tell which
     * one sent the event.
     */
    public interface RendererCallback {
        void onAudioToggle(AudioData audio, ChildStudyResultAudioAdapter adapter, ImageAndAudioRenderer parent);

        void onAudioHold(ChildStudyResultAudioAdapter adapter, ImageAndAudioRenderer parent);

        void onAudioSeek(int progress, ChildStudyResultAudioAdapter adapter, ImageAndAudioRenderer parent);

        void onMediaClick(int position, List<AudioChunk> medias, ImageAndAudioRenderer parent);
    }
}
