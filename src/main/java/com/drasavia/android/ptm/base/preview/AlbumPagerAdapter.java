/*
 * Feeds a ViewPager with one preview fragment per album item, choosing the image or video fragment
 * from the item's type string. The list starts empty and changes only through addItems, which
 * appends and calls notifyDataSetChanged so the pager reads the new getCount. Each fragment built
 * in createFragment gets the shared preview listener and a path argument, and video fragments also
 * get the playback listener. FragmentStatePagerAdapter may destroy pages that leave the window and
 * rebuild them later through getItem.
 */
package com.drasavia.android.ptm.base.preview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.drasavia.lib.album.AlbumImage;

import java.util.ArrayList;
import java.util.List;

public class AlbumPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private final List<AlbumImage> items;
    private final PreviewFragment.PreviewFragmentListener listener;
    private final VideoPreviewFragment.PlaybackListener handler;

    public AlbumPagerAdapter(FragmentManager fragmentManager, PreviewFragment.PreviewFragmentListener listener, VideoPreviewFragment.PlaybackListener handler) {
        super(fragmentManager);
        this.listener = listener;
        this.handler = handler;

        items = new ArrayList<>();
    }


    @Override
    public Fragment getItem(int i) {
        return createFragment(i);
    }

    /**
     * For a type other than "image" or "video" no fragment is built and null is returned, so no
     * listener or arguments are set.
     */
    public PreviewFragment createFragment(int i) {
        AlbumImage item = items.get(i);
        PreviewFragment fragment = null;
        if ("image".equals(item.getType())) {
            fragment = new ImagePreviewFragment();
        }
        if ("video".equals(item.getType())) {
            fragment = new VideoPreviewFragment();
        }
        if (fragment != null) {
            fragment.setListener(listener);
            fragment.setArguments(PreviewFragment.createArguments(item));
            if (fragment instanceof VideoPreviewFragment) {
                ((VideoPreviewFragment) fragment).setPlaybackListener(handler);
            }
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public AlbumImage getMediaItem(int i) {
        return items.get(i);
    }

    public void addItems(List<AlbumImage> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
