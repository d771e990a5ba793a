/*
 * Shows the user's group sessions in a vertical list, and a tap on a group either opens its chat
 * session or reports the choice to other listeners. initViews sets up the layout manager, adapter,
 * empty view and click listener in that order, then calls loadGroups. loadGroups gives the contact
 * query to the base fragment's loading helper as a Callable and gets back the list or an exception
 * in a callback. The useEventBus flag is fixed by the constructor and decides what a click does.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.adapter.ContentLinearLayoutManager;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.bean.SortedContact;
import com.drasavia.ptm.contacts.biz.ContactBiz;
import com.drasavia.ptm.contacts.biz.event.GroupSelectedEvent;
import com.drasavia.components.async.AsyncCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.Callable;

public class GroupListFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private BaseQuickAdapter<SortedContact, BaseViewHolder> listAdapter;
    // When set, a clicked group is posted as an event instead of opening its session
    private boolean useEventBus;

    /**
     * With this constructor useEventBus stays false, so a click joins the group's session.
     */
    public GroupListFragment() {
    }

    /**
     * Passing true makes a click post a GroupSelectedEvent, so a host screen can handle the
     * selection.
     */
    public GroupListFragment(boolean useEventBus) {
        this.useEventBus = useEventBus;
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.tab_group_list_fragment;
    }

    @Override
    protected void initViews(View rootView) {
        recyclerView = rootView.findViewById(R2.ContactsIdR.recycler_view);
        recyclerView.setLayoutManager(new ContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        listAdapter = createAdapter();
        // The adapter starts with no data, so this view shows until loadGroups returns a non-empty
        // list and whenever a later result is empty.
        listAdapter.setEmptyView(createEmptyView());
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click can arrive after the fragment has lost its context, and both branches
                // below need a context.
                Context context = getContext();
                if (context == null)
                    return;
                // The null check skips positions that have no item.
                SortedContact item = (SortedContact) adapter.getItem(position);
                if (item == null)
                    return;
                if(useEventBus){
                    EventBus.getDefault().post(new GroupSelectedEvent(item));
                }else{
                    SessionDescription sessionDescription =
                            SessionDescription.create(AccountPrefs.getImToken(context), item.getSessionKey(), 4L);
                    AppDelegateProxy.from(context).joinSession(context, sessionDescription);
                }
            }
        });
        // The adapter must exist before the load starts, because the callback writes straight into
        // listAdapter.
        loadGroups();
    }

    private void loadGroups() {
        getLoadingHelper().execute(new Callable<List<SortedContact>>() {
            @Override
            public List<SortedContact> call() throws Exception {
                Context context = getContext();
                ContactBiz biz = ContactBiz.create(context);
                // The result may be empty, and the adapter then shows the empty view.
                return biz.loadSessionItems();
            }
        }, new AsyncCallback<List<SortedContact>>() {
            @Override
            public void onComplete(List<SortedContact> result, Exception e) {
                if(e != null) {
                    // On failure the list keeps whatever data it had, which is none on the first
                    // load.
                    handleException(e);
                } else {
                    listAdapter.setNewData(result);
                }
            }
        });
    }

    private BaseQuickAdapter<SortedContact, BaseViewHolder> createAdapter() {
        // convert runs for each visible row and passes the work to bindItem.
        return new BaseQuickAdapter<SortedContact, BaseViewHolder>(R2.ContactsLayoutR.item_tab_group) {
            @Override
            protected void convert(BaseViewHolder helper, SortedContact item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder holder, SortedContact contact) {
                ImageView imageView = holder.getView(R2.ContactsIdR.iv_group_avatar);
                // The session key goes to AvatarLoader along with the avatar value, so the image
                // request is tied to that group.
                AvatarLoader.load(mContext, contact.getSessionKey(), contact.getAvatar(), imageView);
                holder.setText(R2.ContactsIdR.tv_group_name, contact.getName());
            }
        };
    }

    private View createEmptyView() {
        View view = EmptyViews.createEmptyViewWithImageAndTitle(getActivity(), R2.ContactsMipmapR.icon_empty_error, R2.ContactsStringIds.no_class_chat);
        // MATCH_PARENT on both sides lets the empty view fill the RecyclerView instead of wrapping
        // its content.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

}
