/*
 * Interface for the decisions a media preview screen delegates. It takes an activity and extras in
 * init, supplies the items and the anchor position, reads and changes selection state, and answers
 * whether swiping, item visibility and confirming are allowed.
 */
package com.drasavia.android.ptm.base.preview.selection;

import android.app.Activity;
import android.os.Bundle;

import com.drasavia.lib.album.MediaItem;

import java.util.List;

public interface PreviewSelector {

    void init(Activity activity, Bundle extras);

    int findAnchorIndex(List<MediaItem> items);

    int getSelectedCount();

    List<MediaItem> getItems();

    boolean canSelect(MediaItem item);

    boolean hasSelectionMode();

    boolean isSelected(MediaItem item);

    void select(MediaItem item);

    void deselect(MediaItem item);

    boolean canSwipe();

    boolean shouldShowItem(MediaItem item);

    boolean onConfirm(boolean isExist);
}
