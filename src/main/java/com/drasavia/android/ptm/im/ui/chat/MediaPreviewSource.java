/*
 * Supplies a preview screen with one media item, read from the "extra_media" serializable of the
 * bundle given to init, and reports that item as permanently selected. Selection calls change
 * nothing, swiping is off, confirming always succeeds and the anchor index is always 0, so the
 * preview shows a single fixed item.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.android.ptm.base.preview.selection.PreviewSelectionController;
import com.drasavia.lib.album.MediaItem;

import java.util.Collections;
import java.util.List;

/**
 * 媒体预览源
 */
public class MediaPreviewSource implements PreviewSelectionController{
    Activity activity;
    Bundle extras;

    @Override
    public void init(Activity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public List<MediaItem> getItems() {
        // Always a one-element immutable list holding the "extra_media" extra. init must run
        // first. A missing value gives a list containing null.
        return Collections.singletonList((MediaItem) this.extras.getSerializable("extra_media"));
    }

    @Override
    public int getMaxSelectionCount() {
        return 1;
    }

    @Override
    public int getSelectedCount() {
        return 1;
    }

    @Override
    public boolean isSelected(MediaItem item) {
        return true;
    }

    @Override
    public boolean hasSelectionMode() {
        return true;
    }

    /**
     * select and deselect are no-ops, so getSelectedCount stays 1 and isSelected stays true
     * whatever the caller does.
     */
    @Override
    public void select(MediaItem image) {
    }

    @Override
    public void deselect(MediaItem image) {
    }

    @Override
    public boolean canSwipe() {
        return false;
    }

    @Override
    public boolean onConfirm(boolean isExist) {
        return true;
    }


    @Override
    public boolean canSelect(MediaItem image) {
        return true;
    }

    @Override
    public boolean shouldShowItem(MediaItem item) {
        return true;
    }

    @Override
    public int findAnchorIndex(List<MediaItem> preAdd) {
        return 0;
    }

}
