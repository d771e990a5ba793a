/*
 * Hosts two tabbed lists of one child's live classes, with pull-to-refresh. loadPage builds a
 * LiveClassDataProvider in the background, fetching the first page of categories 1 and 2.
 * showPages then installs a fresh pager adapter whose list fragments each receive that provider
 * through their arguments, and titles the tabs from its per-category counts. Both a swipe refresh
 * and a return after a class was joined reload the current tab; onClassJoined only sets a flag
 * that onResume consumes.
 */
package com.drasavia.android.ptm.apps.ui.live;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.apps.AppResources;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.SlidingTabLayout;
import com.drasavia.components.async.AsyncCallback;

import java.util.concurrent.Callable;

public class LiveClassEntranceFragment extends BaseFragment implements LiveClassListFragment.LiveClassListener {

    /**
     * A new instance is built for every load, so the list fragments it creates carry the provider
     * from that load.
     */
    private static class LiveClassPagerAdapter extends FragmentStatePagerAdapter {
        final LiveClassDataProvider provider;
        final long childUserId;
        final LiveClassListFragment.LiveClassListener listener;

        LiveClassPagerAdapter(FragmentManager fm, LiveClassDataProvider provider,
                              long childUserId, LiveClassListFragment.LiveClassListener listener) {
            super(fm);
            this.provider = provider;
            this.childUserId = childUserId;
            this.listener = listener;
        }

        @Override
        public Fragment getItem(int position) {
            // Tab 0 lists category 1 and tab 1 lists category 2, the same order as the titles from
            // buildTabTitles.
            int category = position == 0 ? 1 : 2;
            LiveClassListFragment f = new LiveClassListFragment();
            f.setArguments(LiveClassListFragment.newArguments(provider, category, childUserId));
            f.setListener(listener);
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private SwipeRefreshLayout refreshLayout;
    /**
     * A value of zero or less makes loadPage use the empty provider.
     */
    private long childUserId;

    public static Bundle newArguments(long childUserId) {
        Bundle args = new Bundle();
        args.putLong("extra_child_user_id", childUserId);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return AppResources.LayoutRes.fragment_live_class_entrance;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle args = getArguments();
        if (args == null) {
            // Without arguments there is no child id, so the screen closes instead of loading.
            finishActivity();
            return;
        }
        childUserId = args.getLong("extra_child_user_id");

        viewPager = rootView.findViewById(AppResources.IdRes.view_pager);
        tabLayout = rootView.findViewById(AppResources.IdRes.sliding_tab_layout);
        refreshLayout = rootView.findViewById(AppResources.IdRes.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whichever tab is showing so the user stays on it after the adapter is
                // replaced.
                loadPage(viewPager.getCurrentItem());
            }
        });

        loadPage(0);
    }

    /**
     * Set by onClassJoined when the classroom is launched, and cleared in onResume after one
     * reload.
     */
    private boolean pendingRefresh = false; // when back from ClassRoom, refresh the list

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            showProgress();
            loadPage(viewPager.getCurrentItem());
            pendingRefresh = false;
        }
    }

    @Override
    public void onClassJoined(LiveClassListFragment fragment) {
        pendingRefresh = true;
    }

    private void loadPage(final int page) {

        // A swipe already shows its own spinner, so a second indicator would be redundant.
        if (!refreshLayout.isRefreshing()) {
            // only show progress when not loading by refreshing
            showProgress();
        }
        getLoadingHelper().execute(new Callable<LiveClassDataProvider>() {
            @Override
            public LiveClassDataProvider call() throws Exception {
                return loadProvider();
            }

            public LiveClassDataProvider loadProvider() throws Exception {
                LiveClassDataProvider dataProvider;
                // Ids above zero get LiveClassDataProviderImpl; any other id gets
                // EmptyLiveClassDataProvider.
                if (childUserId > 0) {
                    dataProvider = new LiveClassDataProviderImpl();
                } else {

                    dataProvider = new EmptyLiveClassDataProvider();
                }
                // Both categories are fetched up front (page 1, 20 items) so the tab titles can
                // read their counts from the provider. The returned lists are not kept here.
                dataProvider.fetch(getContext(), 1, 1, 20);
                dataProvider.fetch(getContext(), 2, 1, 20);
                return dataProvider;
            }
        }, new AsyncCallback<LiveClassDataProvider>() {
            @Override
            public void onResult(@Nullable LiveClassDataProvider provider, @Nullable Exception error) {
                // Both indicators are cleared on success and on failure alike, so neither can stay
                // spinning.
                hideProgress();
                refreshLayout.setRefreshing(false);
                if (error != null) {
                    handleException(error);
                } else {
                    showPages(provider, page);
                }
            }
        });
    }

    private void showPages(LiveClassDataProvider provider, int page) {
        LiveClassPagerAdapter adapter =
                new LiveClassPagerAdapter(getChildFragmentManager(), provider, childUserId, this);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager, buildTabTitles(provider));
        // page is the tab that was current when loading started. It is set again only when the new
        // adapter shows a different tab.
        if (viewPager.getCurrentItem() != page) {
            viewPager.setCurrentItem(page);
            tabLayout.setCurrentTab(page);
        }
    }

    private String[] buildTabTitles(LiveClassDataProvider provider) {
        // The provider's totals go straight into the formatted titles; for example, counts 3 and
        // 12 give a ready tab formatted with 3 and an over tab formatted with 12.
        int onGoingCount = provider.countOf(1);
        int overCount = provider.countOf(2);
        return new String[]{
                getString(AppResources.StringRes.fmt_live_class_ready, onGoingCount),
                getString(AppResources.StringRes.fmt_live_class_over, overCount),
        };
    }
}
