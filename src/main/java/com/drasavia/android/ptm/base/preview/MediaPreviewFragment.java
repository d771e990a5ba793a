/*
 * Hosts a ViewPager of previews built from PreviewItem arguments and serves as the listener that
 * every page reports taps, long presses and dismissals to. createArguments packs the start
 * position, the items and a long-click handler into the Bundle that initViews and onLongPress read
 * back with the same keys. Missing arguments or an empty item list close the activity before any
 * pager is built. Image taps and any dismissal close the activity, while long presses go to the
 * stored handler with a PreviewItem rebuilt from the page.
 */
package com.drasavia.android.ptm.base.preview;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.R;

import java.util.ArrayList;
import java.util.List;

public class MediaPreviewFragment extends BaseFragment implements PreviewFragment.PreviewFragmentListener {

    private ViewPager viewPager;

    /**
     * The list is copied into an ArrayList because putParcelableArrayList takes that type; the
     * handler goes into the Bundle as a Parcelable.
     */
    public static Bundle createArguments(int defaultPosition, List<PreviewItem> list, PreviewMediaLongClickHandler longClickHandler) {
        Bundle result = new Bundle();
        result.putInt("extra_position", defaultPosition);
        result.putParcelableArrayList("extra_items", new ArrayList<>(list));
        result.putParcelable("extra_handler", longClickHandler);
        return result;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_preview;
    }

    @Override
    protected void initViews(View view) {
        final Bundle arguments = getArguments();
        if (arguments == null) {
            finishActivity();
            return;
        }
        List<PreviewItem> items = arguments.<PreviewItem>getParcelableArrayList("extra_items");
        if (items == null || items.isEmpty()) {
            finishActivity();
            return;
        }
        // ViewPager.setCurrentItem clamps the position into range, so 7 with 3 items shows the
        // last page and -1 shows the first.
        int defaultPosition = arguments.getInt("extra_position", 0);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), items, this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(defaultPosition);
    }

    @Override
    public void onTap(PreviewFragment fragment) {
        // Taps on pages of any other type do nothing here.
        if (fragment instanceof ImagePreviewFragment) {
            finishActivity();
        }
    }

    @Override
    public boolean onLongPress(PreviewFragment fragment) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return false;
        }
        PreviewMediaLongClickHandler handler = bundle.getParcelable("extra_handler");
        if (handler == null) {
            return false;
        }
        String path = fragment.getPath();
        // 1: image, 2: video
        int type = fragment instanceof ImagePreviewFragment ? 1 : 2;
        PreviewItem item = new PreviewItem(type, path);
        // The handler's return value tells the page whether the long press was consumed.
        return handler.showLongClickMenu(fragment, item);
    }

    @Override
    public void onDismiss(PreviewFragment fragment) {
        finishActivity();
    }

    /**
     * An unknown type throws instead of yielding null, and type 2 pages are built as
     * ExoVideoPreviewFragment; the items list is kept by reference.
     */
    private static class ViewPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

        private final List<PreviewItem> items;
        private final PreviewFragment.PreviewFragmentListener listener;

        ViewPagerAdapter(FragmentManager fragmentManager, List<PreviewItem> items, PreviewFragment.PreviewFragmentListener listener) {
            super(fragmentManager);
            this.items = items;
            this.listener = listener;
        }

        @Override
        public Fragment getItem(int i) {
            PreviewItem item = items.get(i);
            PreviewFragment fragment;
            if (item.type == 1) {
                fragment = new ImagePreviewFragment();
            } else if (item.type == 2) {
                fragment = new ExoVideoPreviewFragment();
            } else {
                throw new IllegalArgumentException("unknown preview type: " + item.type);
            }
            // Only the path goes into the page's arguments; onLongPress later works out the type
            // again from the fragment's class.
            fragment.setArguments(PreviewFragment.createArguments(item.path));
            fragment.setListener(listener);
            return fragment;
        }


        @Override
        public int getCount() {
            return items.size();
        }
    }
}
