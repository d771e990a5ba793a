package com.drasavia.android.ptm.im.ui.search.history;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.drasavia.android.ptm.im.ui.model.MediaLabel;

/**
 * A row of the media history grid: a week or month header, or one image or video.
 */
public class MediaSection extends SectionEntity<MediaLabel> {

    /**
     * Whether the header offers more; the grid shows every item, so it stays false there.
     */
    public boolean isMore;

    public MediaSection(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
    }

    public MediaSection(MediaLabel media) {
        super(media);
    }
}
