package com.drasavia.android.ptm.apps.ui.studyresult;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;

import java.util.List;

/**
 * Grid cells of a comment's images and videos. Each chunk carries its media type as index (1
 * image, 2 video) and its URL as label; videos get a play mark.
 */
public class StudyAdviceMediasAdapter extends BaseQuickAdapter<AudioChunk, BaseViewHolder> {

    public StudyAdviceMediasAdapter(List<AudioChunk> data) {
        this(R.layout.item_study_result_media, data);
    }

    public StudyAdviceMediasAdapter(int layoutResId, List<AudioChunk> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioChunk item) {
        bindMedia(helper, item);
    }

    protected void bindMedia(BaseViewHolder helper, AudioChunk item) {
        ImageView image = helper.getView(R.id.image);
        Glide.with(image).load(item.url).centerCrop().into(image);
        helper.setGone(R.id.iv_play, item.mediaType == 2);
    }
}
