/*
 * Builds the contacts home screen: a three-tab ViewPager with a sliding tab strip, a search bar
 * that opens global search, and a new-friend badge whose number comes from ContactBiz2. The
 * fragment is registered with the default EventBus from onCreate to onDestroy. It forwards group,
 * friend, contact, user-detail and remark events on the main thread to the child fragments it
 * keeps in fields. Those fields are assigned in initViews5, so the event handlers depend on the
 * views having been built first. Once the activity exists, it hides the soft keyboard, refreshes
 * the title bar and starts a friends sync.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.base.widget.SlidingTabLayout;
import com.drasavia.android.ptm.base.widget.TabPagerAdapter;
import com.drasavia.android.ptm.base.widget.ThrottledClickListener;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.event.ContactEvent;
import com.drasavia.ptm.contacts.biz.event.FriendApplyEvent;
import com.drasavia.ptm.contacts.biz.event.FriendChangedEvent;
import com.drasavia.ptm.contacts.biz.event.GroupChangedEvent;
import com.drasavia.ptm.contacts.biz.event.RemarkChangedEvent;
import com.drasavia.ptm.contacts.biz.event.UserDetailEvent;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.service.SyncContactsService;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactMainFragment extends BaseFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private AppBarLayout appBar;
    private TabPagerAdapter pagerAdapter;
    private LinearLayout newFriendEntry;
    private TextView searchView;
    private TextView newFriendBadge;

    /**
     * Target of most event handlers below; it is created in initViews5 together with
     * groupsFragment.
     */
    private ContactsFragment contactsFragment;
    /**
     * This same instance is added as the second tab, so handleQuitGroupEvent reloads the page the
     * user sees under that tab.
     */
    private GroupListFragment2 groupsFragment;


    /**
     * getActivity is available at this stage, which setSoftInputMode2 needs to reach the window;
     * the friends sync is skipped if the fragment has no context.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setSoftInputMode2();
        refreshTitleBar();
        Context context = getContext();
        if (context != null) {
            SyncContactsService.startFriendsSync(context);
        }
    }

    @Override
    public void onTitleBarUpdated(ViewGroup root, IOSLikeTitleBar titleBar) {
        super.onTitleBarUpdated(root, titleBar);
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.main_contact_fragment;
    }

    /**
     * initViews5 must run first, because initSearchBar uses the searchView and newFriendBadge
     * fields that it looks up.
     */
    @Override
    protected void initViews(View root) {
        initViews5(root);
        initSearchBar();
    }

    /**
     * Registering here and unregistering in onDestroy ties the subscription to the fragment
     * instance, so events keep arriving while the fragment is off screen, as long as it is not
     * destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncContactEvent(GroupChangedEvent event) {
        contactsFragment.refreshPicker();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncFriendEvent(FriendChangedEvent event) {
        contactsFragment.onPickerUpdate(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFriendGroupEvent(ContactEvent event) {
        contactsFragment.onContactEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUserDetailEvent(UserDetailEvent event) {
        // 刷新显示的昵称。
        contactsFragment.renameContact(event.userId, event.getNickName(getContext()));
    }

    /**
     * The stranger entry is keyed by the current account's IM token plus the changed user's id; it
     * is invalidated before the contact list is given the new remark as the displayed name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRemarkEvent(RemarkChangedEvent event) {
        String accountId = AccountPrefs.getImToken(getContext());
        StrangerActions.invalidate(new DefaultStrangerSource(accountId, event.userId));
        contactsFragment.renameContact(event.userId, event.remark);
    }

    /**
     * The event's contents are ignored; the badge is recounted from ContactBiz2 through
     * updateNewFriendBadge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleFriendApplyEvent(FriendApplyEvent event) {
        // 好友申请事件。
        updateNewFriendBadge();
    }

    /**
     * A ClearSessionEvent makes the second tab reload its group list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleQuitGroupEvent(ClearSessionEvent event) {
        groupsFragment.reloadGroups();
    }

    private void initViews5(View root) {

        tabLayout = (SlidingTabLayout) root.findViewById(R2.ContactsIdR.tablayout);
        viewPager = (ViewPager) root.findViewById(R2.ContactsIdR.viewpager);
        appBar = (AppBarLayout) root.findViewById(R2.ContactsIdR.app_bar);
        newFriendEntry = (LinearLayout) root.findViewById(R2.ContactsIdR.ll_new_friend);
        searchView = root.findViewById(R2.ContactsIdR.tv_search);
        newFriendBadge = root.findViewById(R2.ContactsIdR.tv_new_friend);

        // Titles and fragments are paired by index, so the three titles must stay in the same
        // order as the three fragments added below.
        List<String> titles = new ArrayList<>();
        titles.add(getString(R2.ContactsStringIds.tab_class_room));
        titles.add(getString(R2.ContactsStringIds.tab_group));
        titles.add(getString(R2.ContactsStringIds.tab_subscribe));


        List<Fragment> fragments = new ArrayList<>(titles.size());
        contactsFragment = new ContactsFragment();
        groupsFragment = new GroupListFragment2();

        fragments.add(new GroupListFragment());
        fragments.add(groupsFragment);
        fragments.add(new SubscriberNumbersFragment());

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        // With three pages, a limit of 2 keeps every page alive from any position, so
        // groupsFragment stays created while another tab is shown and reloadGroups can still reach
        // it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);

        // Opens the friend application list in a ShellActivity titled with the new_friends string.
        newFriendEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShellActivity.start(new ShellActivity.Config(getContext())
                        .setTitleRes(R2.ContactsStringIds.new_friends)
                        .setFragment(FriendApplyListFragment.class));
            }
        });

        // The entry is hidden right after its listener is attached, so the listener only takes
        // effect if something later makes the entry visible.
        newFriendEntry.setVisibility(View.GONE);
    }

    private void initSearchBar() {
        updateNewFriendBadge();
        searchView.setVisibility(View.VISIBLE);
        // ThrottledClickListener routes clicks to onSafeClick; the global search Intent comes from
        // the app delegate's intent provider.
        searchView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSafeClick(View v) {
                Context context = v.getContext();
                context.startActivity(AppDelegateProxy.from(context)
                        .getIntentProvider().getGlobalSearchIntent(context));
            }
        });
    }

    /**
     * Shows countContacts for the current IM token on the badge. A count of 0 hides it, 7 shows
     * "7" and 150 shows "99+". Any exception is printed and leaves the badge as it was.
     */
    private void updateNewFriendBadge() {
        try {
            ContactBiz2 contactBiz = ContactBiz2.getInstance(getContext());
            int unConfirmCount = contactBiz.countContacts(AccountPrefs.getImToken(getContext()));
            if (unConfirmCount != 0) {
                String value = unConfirmCount + "";
                if (unConfirmCount > 99) {
                    value = "99+";
                }
                newFriendBadge.setText(value);
                newFriendBadge.setVisibility(View.VISIBLE);
            } else {
                newFriendBadge.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the soft keyboard hidden when this window takes focus; it is only called from
     * onActivityCreated, where getActivity is not null.
     */
    private void setSoftInputMode2() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Returning false here and from handleActivityResult leaves back presses and activity results
     * to default handling.
     */
    @Override
    public boolean interceptBackPress() {
        return false;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
