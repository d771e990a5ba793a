/*
 * Builds one preview page per RNMedia for a ViewPager, choosing an image or a video preview
 * fragment by the media's numeric type. The video at the start position gets the resume progress
 * and continue flag, while every other video gets only its path. Every page gets the shared
 * preview listener, and video pages also get the playback listener, so one host can observe taps,
 * dismissals and playback from all pages.
 */
package com.drasavia.android.ptm.rnmodules.medias;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drasavia.android.ptm.base.preview.ExoVideoPreviewFragment;
import com.drasavia.android.ptm.base.preview.ImagePreviewFragment;
import com.drasavia.android.ptm.base.preview.PreviewFragment;
import com.drasavia.android.ptm.base.preview.VideoPreviewFragment;

import java.util.List;

public class MediaPagerAdapter extends FragmentPagerAdapter {

    private final List<RNMedia> medias;
    private final PreviewFragment.PreviewFragmentListener previewListener;
    private final VideoPreviewFragment.PlaybackListener videoListener;
    /**
     * Only the page at this index receives startProgress and continuePlayback; e.g. with
     * startIndex 2, a video at position 2 resumes, while a video at position 0 starts from the
     * beginning.
     */
    private final int startIndex;
    private final int startProgress;
    private final boolean continuePlayback;

    public MediaPagerAdapter(FragmentManager fm, List<RNMedia> medias, PreviewFragment.PreviewFragmentListener previewListener, VideoPreviewFragment.PlaybackListener videoListener, int startIndex, int startProgress, boolean continuePlayback) {
        super(fm);
        this.medias = medias;
        this.previewListener = previewListener;
        this.videoListener = videoListener;
        this.startIndex = startIndex;
        this.startProgress = startProgress;
        this.continuePlayback = continuePlayback;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, so
        // the arguments set here apply when the page is created.
        RNMedia media = medias.get(position);
        PreviewFragment fragment;
        // 1 = image, 2 = video
        if (media.type == 1) {
            fragment = new ImagePreviewFragment();
            fragment.setArguments(ImagePreviewFragment.createArguments(media.path));
        } else if (media.type == 2) {
            fragment = new ExoVideoPreviewFragment();
            if (position == startIndex) {
                fragment.setArguments(ExoVideoPreviewFragment.newArguments(media.path, startProgress, continuePlayback));
            } else {
                fragment.setArguments(ExoVideoPreviewFragment.createArguments(media.path));
            }
        } else {
            // Any type other than 1 or 2 fails loudly here instead of producing a blank page.
            throw new IllegalArgumentException("unknown RNMedia with type: " + media.type);
        }

        fragment.setListener(previewListener);
        // Only pages that are VideoPreviewFragment instances get the playback listener; image
        // pages report through the preview listener alone.
        if (fragment instanceof VideoPreviewFragment) {
            ((VideoPreviewFragment) fragment).setPlaybackListener(videoListener);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return medias.size();
    }
}
