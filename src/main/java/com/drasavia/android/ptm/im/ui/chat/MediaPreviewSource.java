package com.drasavia.android.ptm.im.ui.chat;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.android.ptm.base.preview.selection.PreviewSelectionController;
import com.drasavia.lib.album.AlbumImage;

import java.util.Collections;
import java.util.List;

/**
 * 媒体预览源
 */
public class MediaPreviewSource implements PreviewSelectionController{
    Activity activity;
    Bundle extras;

    @Override
    public void setup(Activity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public List<AlbumImage> getSelectedItems() {
        // Always a one-element immutable list holding the "extra_media" extra. setup must run
        // first. A non-AlbumImage value fails the cast, and a missing value gives a list
        // containing null.
        return Collections.singletonList((AlbumImage) this.extras.getSerializable("extra_media"));
    }

    @Override
    public int getMaxCount() {
        // Matches the single fixed item. Selection changes are accepted but not stored.
        return 1;
    }

    @Override
    public boolean canChangeSelection(boolean newState) {
        return true;
    }

    @Override
    public void onSelected(AlbumImage image) {
    }

    @Override
    public void onDeselected(AlbumImage image) {
    }

    @Override
    public boolean canEdit() {
        return false;
    }

    @Override
    public boolean isOriginalChecked() {
        return false;
    }


    @Override
    public boolean canSelect(AlbumImage image) {
        return true;
    }

    @Override
    public boolean isBlocked(AlbumImage albumImage) {
        return false;
    }

    @Override
    public boolean isInvalid(AlbumImage albumImage) {
        return false;
    }

    @Override
    public int getPosition(List<AlbumImage> preAdd) {
        return 0;
    }

}
