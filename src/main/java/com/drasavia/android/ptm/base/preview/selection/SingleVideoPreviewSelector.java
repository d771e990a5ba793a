/*
 * Previews one video passed as the serializable "extra_video". There is no selection mode, no
 * swiping and no selection limit, and the item always reports as selected. Selection happens only
 * in onConfirm, which rejects a video longer than 180 and otherwise marks it selected in the
 * shared SelectionManager. init must run before getItems or onConfirm, since both read the stored
 * extras.
 */
package com.drasavia.android.ptm.base.preview.selection;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.android.ptm.base.medias.album.SelectionManager;
import com.drasavia.android.ptm.base.ResourceIds;
import com.drasavia.lib.album.MediaItem;
import com.drasavia.uibase.toast.PtmToaster;

import java.util.Collections;
import java.util.List;

public class SingleVideoPreviewSelector implements PreviewSelectionController {
    public Activity activity;

    public Bundle extras;

    @Override
    public void init(Activity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public List<MediaItem> getItems() {
        MediaItem item = (MediaItem) extras.getSerializable("extra_video");
        // A missing extra gives an empty list, so the anchor index 0 returned below then points at
        // no item.
        return item == null ? Collections.<MediaItem>emptyList() : Collections.singletonList(item);
    }

    @Override
    public int getSelectedCount() {
        // A fixed 1 that does not consult SelectionManager.
        return 1;
    }

    @Override
    public int findAnchorIndex(List<MediaItem> items) {
        return 0;
    }

    @Override
    public boolean hasSelectionMode() {
        return false;
    }

    @Override
    public boolean isSelected(MediaItem item) {
        return true;
    }

    @Override
    public boolean canSelect(MediaItem item) {
        // Selection mode is off, so picking is never offered, and select and deselect below do
        // nothing.
        return false;
    }

    @Override
    public void select(MediaItem item) {
    }

    @Override
    public void deselect(MediaItem item) {
    }

    @Override
    public boolean canSwipe() {

        return false;
    }

    @Override
    public boolean shouldShowItem(MediaItem item) {
        // Returns false for every item, whatever is passed in.
        return false;
    }

    @Override
    public boolean onConfirm(boolean isExist) {
        // Reads the video from extras again rather than using the item shown. Without a video,
        // confirming succeeds and nothing is selected.
        MediaItem videoItem = (MediaItem) extras.getSerializable("extra_video");
        if (videoItem != null) {
            if (videoItem.getDuration() > 180) {
                new PtmToaster(activity).errorToast(activity.getResources().
                        getString(ResourceIds.string.video_duration_too_long));
                return false;
            }
            SelectionManager.getInstance().setSelected(true, videoItem);
        }
        return true;
    }

    /**
     * A single video is previewed without a selection.
     */
    @Override
    public int getMaxSelectionCount() {
        return 0;
    }
}
