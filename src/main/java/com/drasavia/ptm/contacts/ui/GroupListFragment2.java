/*
 * Lists chat sessions from ContactsBiz in a RecyclerView, with each row showing the session's
 * group avatar and name, and an image-and-title empty view when there are none. The list loads
 * through the loading helper in initViews and again on reloadGroups. In pick mode a tap posts a
 * GroupSelectedEvent for the tapped entry; otherwise it joins that chat session.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.adapter.ContentLinearLayoutManager;
import com.drasavia.ptm.contacts.avatar.AvatarLoader;
import com.drasavia.ptm.contacts.bean.SortedContact;
import com.drasavia.ptm.contacts.biz.ContactsBiz;
import com.drasavia.ptm.contacts.biz.event.GroupSelectedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * 类 描 述：Group list fragment
 */
public class GroupListFragment2 extends BaseFragment {
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Set at construction. The no-argument constructor leaves it false, so taps join the session.
     */
    private boolean pickMode;

    public GroupListFragment2() {
    }

    public GroupListFragment2(boolean pickMode) {
        this.pickMode = pickMode;
    }

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.tab_group_list_fragment;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R2.ContactsIdR.recycler_view);
        ContentLinearLayoutManager manager = new ContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        adapter = createAdapter();
        adapter.setEmptyView(createEmptyView());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Context context = getContext();
                // Context is null once the fragment is detached, so a late tap does nothing.
                if (context == null) {
                    return;
                }
                SortedContact record = (SortedContact) adapter.getItem(position);
                // A null item is ignored rather than cast and used.
                if (record == null) {
                    return;
                }
                if (pickMode) {
                    EventBus.getDefault().post(new GroupSelectedEvent(record));
                } else {
                    // Built from the current account token and the row's session key, then handed
                    // to the app delegate to open the chat.
                    SessionDescription session = SessionDescription.create(AccountPrefs.getImToken(context), record.getSessionKey(), 0L);
                    AppDelegateProxy.from(context).joinSession(context, session);
                }
            }
        });
        loadGroups();
    }

    /**
     * Lets other code rerun the same load that initViews starts.
     */
    public void reloadGroups() {
        loadGroups();
    }

    private void loadGroups() {
        getLoadingHelper().execute(new Callable<List<SortedContact>>() {
            @Override
            public List<SortedContact> call() throws Exception {
                return ContactsBiz.getInstance(getContext()).listChatSessions();
            }
        }, new AsyncCallback<List<SortedContact>>() {
            @Override
            public void onResult(List<SortedContact> data, Exception e) {
                // On success the adapter's data is replaced; an empty list shows the empty view
                // set in initViews.
                if (e != null) {
                    handleException(e);
                } else {
                    adapter.setNewData(data);
                }
            }
        });
    }

    private BaseQuickAdapter<SortedContact, BaseViewHolder> createAdapter() {
        return new BaseQuickAdapter<SortedContact, BaseViewHolder>(R2.ContactsLayoutR.item_tab_group) {
            @Override
            protected void convert(BaseViewHolder helper, SortedContact item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseViewHolder viewHolder, SortedContact profile) {
                ImageView ivAvatar = viewHolder.getView(R2.ContactsIdR.iv_group_avatar);
                // mContext is the adapter's own context field. The session key is passed to the
                // loader along with the avatar value.
                AvatarLoader.loadGroupAvatar(mContext, profile.getSessionKey(), profile.getAvatar(), ivAvatar);
                viewHolder.setText(R2.ContactsIdR.tv_group_name, profile.getName());
            }
        };
    }

    private View createEmptyView() {
        View view = EmptyViews.createEmptyViewWithImageAndTitle(getActivity(), R2.ContactsMipmapR.icon_empty_error, R2.ContactsStringIds.no_group_chat);
        // Match-parent params let the empty view fill the list area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
