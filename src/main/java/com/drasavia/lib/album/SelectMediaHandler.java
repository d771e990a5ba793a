package com.drasavia.lib.album;

/**
 * The screen behind an {@link AlbumFragment}: it supplies the loader and the data, vets and
 * records selections and handles taps.
 */
public interface SelectMediaHandler {
    AlbumImageLoader createImageLoader(AlbumFragment fragment);

    /**
     * May return null; the fragment then reads MediaStore through DefaultAlbumDataSource.
     */
    AlbumDataSource createDataSource(AlbumFragment fragment);

    boolean canSelect(int position, MediaItem item, AlbumAdapter adapter);

    boolean canDeselect(int position, MediaItem item, AlbumAdapter adapter);

    /**
     * Called after the item's selected state changed.
     */
    void onItemSelectChanged(ThumbnailView view, int position, MediaItem item, AlbumAdapter adapter, AlbumFragment fragment);

    /**
     * A tap on a thumbnail; true when it was handled.
     */
    boolean onItemClick(ThumbnailView view, int position, MediaItem item, AlbumAdapter adapter, AlbumFragment fragment);

    /**
     * A long press on a thumbnail; false lets the fragment open the system viewer.
     */
    default boolean onItemPreview(ThumbnailView view, int position, MediaItem item, AlbumAdapter adapter, AlbumFragment fragment) {
        return false;
    }
}
