/*
 * Shows at most the first five media chunks, while counting videos (mediaType 2) and images
 * (everything else) across the full list. The last shown cell gets a cover and labels with those
 * totals. For example, 7 chunks with 2 videos show 5 cells, and the fifth reads 5 images and 2
 * videos.
 */
package com.drasavia.android.ptm.apps.ui.studyresult;

import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.apps.R;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;

import java.util.List;

public class StudyResultMediasAdapter extends StudyAdviceMediasAdapter {

    private final int videoCount;
    private final int imageCount;

    public StudyResultMediasAdapter(List<AudioChunk> data) {
        // Only the first five chunks, as taken by CollectionUtils.take, become adapter items. The
        // counts below still use the whole list.
        super(R.layout.item_study_result_media, CollectionUtils.take(data, 5));
        videoCount = CollectionUtils.sumOf(data, new Mapper<AudioChunk, Integer>() {
            @Override
            public Integer map(AudioChunk e) {
                return videoFlag(e);
            }

            public Integer videoFlag(AudioChunk chunk) {
                return chunk.mediaType == 2 ? 1 : 0;
            }
        });
        // Every chunk that is not a video counts as an image.
        imageCount = data.size() - videoCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioChunk item) {
        bindMedia(helper, item);
    }

    @Override
    protected void bindMedia(BaseViewHolder helper, AudioChunk item) {
        super.bindMedia(helper, item);
    }

    /**
     * Recycled holders may still show the overlay, so all three views are set to GONE first. Then
     * only the last cell shows the cover, plus each label whose count is above zero.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.setGone(R.id.tv_image_count, false);
        holder.setGone(R.id.tv_video_count, false);
        holder.setGone(R.id.cover_view, false);
        if (position == getItemCount() - 1) {
            holder.setGone(R.id.cover_view, true);
            if (imageCount > 0) {
                holder.setGone(R.id.tv_image_count, true);
                holder.setText(R.id.tv_image_count, mContext.getString(R.string.fmt_image_count, imageCount));
            }
            if (videoCount > 0) {
                holder.setGone(R.id.tv_video_count, true);
                holder.setText(R.id.tv_video_count, mContext.getString(R.string.fmt_video_count, videoCount));
            }
        }
    }

}
