/*
 * Supplies the main pager's two pages, each wrapped in a LazyContainerFragment so the real
 * fragment is built only when its page is shown. Position 0 holds the session list and position 1
 * the upload tasks; any other position throws IndexOutOfBoundsException.
 */
package com.drasavia.android.ptm.main;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drasavia.android.ptm.im.ui.session.SessionListFragment2;
import com.drasavia.ptm.upload.UploadTasksFragment;

public class MainPagerAdapter extends FragmentPagerAdapter {
    public MainPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return LazyContainerFragment.newInstance(SessionListFragment2.class);
            }
            case 1: {
                return LazyContainerFragment.newInstance(UploadTasksFragment.class);
            }
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem and with the tab count in MainActivity.
        return 2;
    }
}
