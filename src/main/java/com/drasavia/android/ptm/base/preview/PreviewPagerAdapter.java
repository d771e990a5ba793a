/*
 * Supplies a pager with one preview fragment per media item, choosing an image or a video fragment
 * from the item's type string. Items only grow through addItems, which notifies the pager so that
 * getCount picks up the new size. getItem builds each fragment on demand through createFragment,
 * which gives it the shared preview listener and the item's path as arguments. Video fragments
 * also receive the playback listener.
 */
package com.drasavia.android.ptm.base.preview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drasavia.lib.album.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览图像视频的适配器
 */
public class PreviewPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private final List<MediaItem> items;
    private final PreviewFragment.PreviewFragmentListener listener;
    private final VideoPreviewFragment.PlaybackListener videoListener;

    public PreviewPagerAdapter(
            FragmentManager fm, PreviewFragment.PreviewFragmentListener listener,
            VideoPreviewFragment.PlaybackListener videoListener
    ) {
        super(fm);
        this.listener = listener;
        this.videoListener = videoListener;
        items = new ArrayList<>();
    }

    /**
     * Returns null when the type is neither "image" nor "video". The index must lie within the
     * item list, or items.get throws.
     */
    public PreviewFragment createFragment(int index) {
        MediaItem item = items.get(index);
        PreviewFragment f = null;
        if ("image".equals(item.getType())) {
            f = new ImagePreviewFragment();
        }
        if ("video".equals(item.getType())) {
            f = new VideoPreviewFragment();
        }
        if (f != null) {
            f.setListener(listener);
            // The path goes into the fragment's arguments, so a fragment rebuilt from saved state
            // by the state pager adapter still knows its media.
            f.setArguments(PreviewFragment.createArguments(item.getPath()));
            if (f instanceof VideoPreviewFragment) {
                ((VideoPreviewFragment) f).setPlaybackListener(videoListener);
            }
        }
        return f;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public MediaItem getMediaItem(int position) {
        return items.get(position);
    }

    /**
     * Appends to the current list rather than replacing it, so duplicate items are kept as
     * separate pages.
     */
    public void addItems(List<MediaItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

}
