/*
 * Hooks a host supplies to MediaFragment: it builds the image loader and media source, can veto
 * selection changes, hears of them, and returns true from onItemClick to replace the default
 * viewer.
 */
package com.drasavia.lib.album;

public interface FragmentCallbacks {
    ImageLoader createImageLoader(MediaFragment fragment);

    void onSelectionChanged(MediaItemView view, int position, SelectableMediaItem item, MediaAdapter adapter, MediaFragment fragment);

    boolean onItemClick(MediaItemView view, int position, SelectableMediaItem item, MediaAdapter adapter, MediaFragment fragment);

    boolean canSelect(int position, SelectableMediaItem item, MediaAdapter adapter);

    boolean canDeselect(int position, SelectableMediaItem item, MediaAdapter adapter);

    MediaSource createMediaSource(MediaFragment fragment);
}
