package com.drasavia.android.ptm.base.preview.selection;

import com.drasavia.lib.album.AlbumImage;
import com.drasavia.lib.album.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A PreviewSelector under the names the preview screen calls, over the album's AlbumImage items.
 */
public interface PreviewSelectionController extends PreviewSelector {

    /**
     * The items to page through, each as an AlbumImage.
     */
    default List<AlbumImage> loadItems() {
        List<AlbumImage> images = new ArrayList<>();
        for (MediaItem item : getItems()) {
            if (item instanceof AlbumImage) {
                images.add((AlbumImage) item);
            } else {
                AlbumImage image = new AlbumImage(item.getId(), item.getPath(), item.getType());
                image.setDuration(item.getDuration());
                images.add(image);
            }
        }
        return images;
    }

    /**
     * The page to open first; the first one when the anchor is not among the items.
     */
    default int getInitialPosition(List<AlbumImage> items) {
        return Math.max(0, findAnchorIndex(new ArrayList<MediaItem>(items)));
    }

    default boolean isSelectionEnabled() {
        return hasSelectionMode();
    }

    default int getSelectionCount() {
        return getSelectedCount();
    }

    /**
     * Leaving the selection is always allowed.
     */
    default boolean canDeselect(MediaItem item) {
        return true;
    }

    int getMaxSelectionCount();

    default boolean confirm(boolean isExist) {
        return onConfirm(isExist);
    }
}
