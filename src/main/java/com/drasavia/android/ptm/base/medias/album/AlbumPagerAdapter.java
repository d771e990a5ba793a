/*
 * Supplies the album's two pages as AlbumFragment instances. Each page is built from its own copy
 * of the shared arguments and wired to the same SelectMediaHandler.
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen.
 */
package com.drasavia.android.ptm.base.medias.album;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.drasavia.lib.album.SelectMediaHandler;

/**
 * The two pages of the album: every medium (of the chosen folder, or of all), then the videos.
 */
public class AlbumPagerAdapter extends FragmentStatePagerAdapter {

    private final Bundle arguments;
    private final SelectMediaHandler handler;

    public AlbumPagerAdapter(FragmentManager fm, Bundle arguments, SelectMediaHandler handler) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.arguments = arguments;
        this.handler = handler;
    }

    @Override
    public Fragment getItem(int position) {
        // A copy, so one fragment changing its arguments leaves the shared Bundle and the other
        // page untouched.
        Bundle args = new Bundle(arguments);
        AlbumFragment fragment;
        // Page 1 always uses newInstanceType3. Page 0 uses newInstanceType2 when extra_bucket_id
        // is missing or -1 (all photos), and newInstanceType1 for one folder.
        if (position == 1) {
            fragment = AlbumFragment.newInstanceType3(args);
        } else if (args.getInt("extra_bucket_id", -1) == -1) {
            fragment = AlbumFragment.newInstanceType2(args);
        } else {
            fragment = AlbumFragment.newInstanceType1(args);
        }
        fragment.setListener(handler);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
