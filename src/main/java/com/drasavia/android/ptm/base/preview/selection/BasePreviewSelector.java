/*
 * Base selector that lets the preview screen pick media against a shared SelectionManager
 * singleton, so choices made here are seen wherever that singleton is read. init must run first,
 * because the other methods read the stored activity and extras. The extras supply the anchor id
 * and the selection limit. Subclasses only supply getItems. canSelect accepts an item only if the
 * limit is not reached and the item passes the image or video checks, and it shows an error toast
 * for each check that fails.
 */
package com.drasavia.android.ptm.base.preview.selection;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.ResourceIds;
import com.drasavia.android.ptm.base.medias.album.SelectionManager;
import com.drasavia.lib.album.MediaItem;
import com.drasavia.uibase.toast.PtmToaster;

import java.io.File;
import java.util.List;

public abstract class BasePreviewSelector implements PreviewSelectionController {
    Activity activity;

    Bundle extras;

    @Override
    public void init(Activity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public int findAnchorIndex(List<MediaItem> items) {
        // Bundle.getInt returns 0 when the key is absent, so a missing anchor id matches an item
        // whose id is 0.
        final int anchorId = extras.getInt("extra_anchor_data_id");
        return CollectionUtils.indexOfMatch(items, new Predicate<MediaItem>() {
            @Override
            public boolean test(MediaItem item) {
                return item.getId() == anchorId;
            }
        });
    }

    @Override
    public int getSelectedCount() {
        return SelectionManager.getInstance().getSelectedCount();
    }

    @Override
    public void select(MediaItem item) {
        SelectionManager.getInstance().setSelected(true, item);
    }

    @Override
    public void deselect(MediaItem item) {
        SelectionManager.getInstance().setSelected(false, item);
    }

    @Override
    public boolean isSelected(MediaItem item) {
        return SelectionManager.getInstance().isSelected(item.getId());
    }

    @Override
    public boolean canSelect(MediaItem item) {
        // An absent "extra_limit" reads as 0, which makes current < maxLimit false and blocks
        // every selection.
        int maxLimit = extras.getInt("extra_limit");
        int current = SelectionManager.getInstance().getSelectedCount();

        // Example: with a limit of 9 and 9 already selected, 9 < 9 is false, so the limit toast
        // shows.
        boolean canSelect = current < maxLimit;
        if (!canSelect) {
            new PtmToaster(activity).errorToast(String.format(activity.getResources().
                    getString(ResourceIds.string.pick_image_video_limit), maxLimit));
        }
        // isValidItem is evaluated first, so its size or duration toast can appear next to the
        // limit toast.
        return isValidItem(item) && canSelect;
    }

    /**
     * Only "image" and "video" types can pass; any other type, including null, is rejected without
     * a toast.
     */
    private boolean isValidItem(MediaItem item) {
        boolean outOfLimit;
        if ("image".equals(item.getType())) {
            outOfLimit = isInvalidImage(item.getPath());
            return !outOfLimit;
        } else if ("video".equals(item.getType())) {
            outOfLimit = isVideoTooLong(item);
            return !outOfLimit;
        } else {
            return false;
        }
    }

    /**
     * Returns true (invalid) when the path is not an existing regular file, without a toast. It
     * also returns true with a toast when the file exceeds 20 * 1024 * 1024 = 20,971,520 bytes, so
     * a file of exactly that size still passes.
     */
    public boolean isInvalidImage(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.length() > (1024 * 1024 * 20)) {
                new PtmToaster(activity).errorToast(activity.getResources().
                        getString(ResourceIds.string.image_too_large));
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Only a duration strictly above 180 is rejected, so exactly 180 is accepted.
     */
    public boolean isVideoTooLong(MediaItem videoItem) {
        if (videoItem.getDuration() > 180) {
            new PtmToaster(activity).errorToast(activity.getResources().
                    getString(ResourceIds.string.video_duration_too_long));
            return true;
        }
        return false;
    }

    /**
     * Permissive defaults: confirming, swiping, selection mode and showing every item are all
     * allowed unless a subclass overrides them.
     */
    @Override
    public boolean onConfirm(boolean isExist) {
        return true;
    }

    @Override
    public boolean canSwipe() {
        return true;
    }

    @Override
    public boolean hasSelectionMode() {
        return true;
    }

    @Override
    public boolean shouldShowItem(MediaItem item) {
        return true;
    }

    /**
     * The "extra_limit" of the preview's arguments.
     */
    @Override
    public int getMaxSelectionCount() {
        // Yields 0 when the key is absent.
        return extras.getInt("extra_limit");
    }
}
