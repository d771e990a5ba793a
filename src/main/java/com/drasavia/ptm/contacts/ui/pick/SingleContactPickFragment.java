/*
 * Hosts a contact picker whose behaviour comes from its arguments: a ContactPickCallback class is
 * instantiated by reflection and receives each contact or group selection. In only-contact mode a
 * single GroupChatSelectFriendFragment2 is shown in a container; otherwise a two-tab pager holds
 * group list fragments. Selections arrive as ContactSelectedEvent and GroupSelectedEvent on the
 * default EventBus, registered in onCreate and unregistered in onDestroy. They are forwarded to
 * the callback with the stored arguments and the activity. Search is handed to a
 * ContactSearchHandler class named in the arguments, launched with request code 7777, and an OK
 * result closes this screen.
 */
package com.drasavia.ptm.contacts.ui.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.widget.PTMTabLayout;
import com.drasavia.android.ptm.base.widget.TabPagerAdapter;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.event.ContactSelectedEvent;
import com.drasavia.ptm.contacts.biz.event.GroupSelectedEvent;
import com.drasavia.ptm.contacts.ui.GroupListFragment;
import com.drasavia.ptm.contacts.ui.GroupListFragment2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SingleContactPickFragment extends BaseFragment {
    private String submitterClassName;
    private ContactPickCallback submitter;
    private Bundle submitterArguments;
    private boolean isOnlyContact;

    private TabPagerAdapter tabPagerAdapter;
    private PTMTabLayout tabLayout;
    private ViewPager viewPager;

    private LinearLayout tabLayoutContainer;
    private FrameLayout containerLayout;
    //虚拟视图占位符图
    private RelativeLayout emptyView;
    //搜索结果展示RecyclerView
    private RecyclerView searchResultList;

    /**
     * Null when the arguments name no search handler, in which case the search entry is hidden.
     */
    private String searchHandlerClassName;
    /**
     * Stays -1 until the tab pager is set up, then holds the selected page index.
     */
    private int currentTabIndex = -1;

    /**
     * The keys written here are the ones initViews reads; without a search handler class the
     * picker shows no search entry.
     */
    public static Bundle createArguments(Class<? extends ContactPickCallback> submitterClass, Bundle arguments, boolean isOnlyContact) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_submitter_clazz", submitterClass.getName());
        bundle.putBundle("extra_arguments", arguments);
        bundle.putBoolean("extra_is_only_contact", isOnlyContact);
        return bundle;
    }

    /**
     * Same as the other overload, plus the search handler class that openSearch instantiates.
     */
    public static Bundle createArguments(Class<? extends ContactPickCallback> submitterClass, Bundle arguments, boolean isOnlyContact, Class<? extends ContactSearchHandler> searchHandlerClass) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_submitter_clazz", submitterClass.getName());
        bundle.putBundle("extra_arguments", arguments);
        bundle.putBoolean("extra_is_only_contact", isOnlyContact);
        bundle.putString("extra_search_contacts_event_handler_class", searchHandlerClass.getName());
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber methods receive events
        // for as long as the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_single_contact_pick;
    }

    @Override
    protected void initViews(View contentView) {
        Bundle bundle = getArguments();
        // Without arguments the views are left unset and the screen stays as the layout built it.
        if (bundle == null) {
            /* 您错误的调用了本模块 */
            return;
        }
        isOnlyContact = bundle.getBoolean("extra_is_only_contact", false);
        submitterClassName = bundle.getString("extra_submitter_clazz");
        // A missing callback class finishes the activity, because every selection is delivered to
        // it.
        if (TextUtils.isEmpty(submitterClassName)) {
            finishActivity();
            return;
        }
        try {
            // Class.forName plus newInstance needs a public no-argument constructor; any failure
            // is printed and the activity finished.
            submitter = (ContactPickCallback) Class.forName(submitterClassName).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            finishActivity();
            return;
        }
        submitterArguments = bundle.getBundle("extra_arguments");
        searchHandlerClassName = bundle.getString("extra_search_contacts_event_handler_class");
        // With no search handler the search entry is hidden, so openSearch cannot be reached from
        // it.
        if (searchHandlerClassName == null) {
            contentView.findViewById(R2.ContactsIdR.tv_search).setVisibility(View.GONE);
        }
        emptyView = (RelativeLayout) contentView.findViewById(R2.ContactsIdR.view_empty);
        tabLayoutContainer = (LinearLayout) contentView.findViewById(R2.ContactsIdR.ll_tab_layout);
        containerLayout = (FrameLayout) contentView.findViewById(R2.ContactsIdR.fl_container);

        contentView.findViewById(R2.ContactsIdR.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        searchResultList = (RecyclerView) contentView.findViewById(R2.ContactsIdR.recycler_view_search);
        searchResultList.setLayoutManager(new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false));

        tabLayout = (PTMTabLayout) contentView.findViewById(R2.ContactsIdR.tablayout);
        viewPager = (ViewPager) contentView.findViewById(R2.ContactsIdR.viewpager);

        if (isOnlyContact) {
            containerLayout.setVisibility(View.VISIBLE);
            tabLayoutContainer.setVisibility(View.GONE);

            // Search mode is set before the commit, so the child's bindViews sees it and shows its
            // own search bar.
            groupFragment = GroupChatSelectFriendFragment2.newInstance();
            groupFragment.setSearchMode(true);
            getChildFragmentManager().beginTransaction().add(R2.ContactsIdR.fl_container, groupFragment).commit();
            getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentResumed(FragmentManager fm, Fragment f) {
                    super.onFragmentResumed(fm, f);

                }
            }, false);
        } else {
            containerLayout.setVisibility(View.GONE);
            tabLayoutContainer.setVisibility(View.VISIBLE);

            List<String> titles = new ArrayList<>();
            titles.add(getString(R2.ContactsStringIds.tab_class_room));
            titles.add(getString(R2.ContactsStringIds.tab_group));

            List<Fragment> fragments = new ArrayList<>();
            groupFragment = GroupChatSelectFriendFragment2.newInstance();
            groupFragment.setSearchMode(false);
            // Page 0 is GroupListFragment and page 1 the GroupListFragment2 kept in
            // friendFragment; both are created with true.
            friendFragment = new GroupListFragment2(true);

            fragments.add(new GroupListFragment(true));
            fragments.add(friendFragment);

            tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
            // With two titles this keeps one off-screen page, so both tab fragments stay alive
            // while switching.
            viewPager.setOffscreenPageLimit(titles.size() - 1);
            viewPager.setAdapter(tabPagerAdapter);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(0);
            // Recorded here because the page change listener is added after the first page is
            // selected.
            currentTabIndex = 0;
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    currentTabIndex = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // 7777 must match the request code that openSearch passes to launch. The code is
        // consumed whatever the result, but only RESULT_OK closes this screen with OK.
        if (requestCode == 7777) {
            if (resultCode == Activity.RESULT_OK) {
                finishWithResultCode(Activity.RESULT_OK);
            }
            return true;
        }
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    protected void openSearch() {
        try {
            // The handler class is instantiated on each tap, and reflection failures become a
            // RuntimeException. It receives the callback, its arguments and the current tab type.
            ContactSearchHandler handler = (ContactSearchHandler) Class.forName(searchHandlerClassName).newInstance();
            handler.launch(getContext(), 7777, submitter, submitterArguments, currentTabType());
        } catch (ClassNotFoundException | IllegalAccessException | java.lang.InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    private int currentTabType() {
        // Maps the pager page to the type value passed to the search handler: page 0 gives 3, page
        // 1 gives 2, any other page gives 0.
        switch (viewPager.getCurrentItem()) {
            case 0:
                return 3;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here, so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
        if (groupFragment != null) {
            // commitAllowingStateLoss lets the removal go through even if the state has already
            // been saved by this point.
            getChildFragmentManager().beginTransaction().remove(groupFragment).commitAllowingStateLoss();
            groupFragment = null;
        }
    }

    private GroupChatSelectFriendFragment2 groupFragment;
    private GroupListFragment2 friendFragment;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleContactSelectedEvent(ContactSelectedEvent event) {
        // Events that arrive while the fragment has no activity are ignored, since the callback
        // needs one.
        if (getActivity() == null) {
            return;
        }
        // Runs on the main thread; the callback gets the event's item, the stored submitter
        // arguments and the host activity.
        submitter.onContactClicked(event.item, submitterArguments, getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGroupSelectedEvent(GroupSelectedEvent event) {
        if (getActivity() == null) {
            return;
        }
        // Group selections are forwarded the same way through onGroupClicked.
        submitter.onGroupClicked(event.item, submitterArguments, getActivity());
    }
}
