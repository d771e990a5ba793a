/*
 * Lists stored chat groups of one kind as subscriber numbers and opens a chat session when one is
 * tapped. initViews creates an empty adapter that loads images through a Glide request manager
 * bound to this fragment, attaches a click helper, and then loads the data. loadSubscriberNumbers
 * reads the groups for the current IM token from the DAO on the calling thread, maps each
 * ChatGroup to a SubscriberNumber, and passes the list to showSubscriberNumbers. That method swaps
 * in the items and toggles the empty view. Each onStart asks SyncContactsService for a sync, but
 * the list is read from the database only in initViews.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.drasavia.android.components.BaseListAdapter;
import com.drasavia.android.components.ListStateView;
import com.drasavia.android.components.RoundImageView;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AppUtils.DensityUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.RecyclerSupport.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatGroup;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.service.SyncContactsService;

import java.util.ArrayList;
import java.util.List;

public class SubscriberNumbersFragment extends BaseFragment {
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_subscriber_numbers;
    }

    @Override
    protected void initViews(View rootView) {
        // The context is final so the click listener can capture it and use it later.
        final Context context = rootView.getContext();
        recyclerView = rootView.findViewById(R2.ContactsIdR.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Glide.with(this) ties image requests to this fragment's lifecycle, so loads stop when
        // the fragment is destroyed.
        SubscriberAdapter adapter = new SubscriberAdapter(new ArrayList<SubscriberNumber>(),
                Glide.with(this));
        recyclerView.setAdapter(adapter);
        RecyclerItemClickHelper.attach(recyclerView).setItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The adapter is read from the RecyclerView at click time instead of from the
                // local above, and is null-checked before use.
                SubscriberAdapter adapter = (SubscriberAdapter) recyclerView.getAdapter();
                if (adapter != null) {
                    SubscriberNumber subscriber = (SubscriberNumber) adapter.getItem(position);
                    if (subscriber != null) {
                        SessionDescription sessionDescription =
                                SessionDescription.create(AccountPrefs.getImToken(context), subscriber.number, 32L);
                        AppDelegateProxy.from(context).joinSession(context, sessionDescription);
                    }
                }
            }
        });
        loadSubscriberNumbers(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, including returns from the background, but nothing here
        // reloads the list when the sync finishes.
        SyncContactsService.startSubscriberNumbersSync(getContext());
    }

    /**
     * CollectionUtils.map is used with a raw Mapper, so its result is assigned to a typed list
     * without a checked cast.
     */
    @SuppressWarnings("unchecked")
    private void loadSubscriberNumbers(final Context context) {
        String userId = AccountPrefs.getImToken(context);
        DaoFactory daoFactory = DaoFactory.getInstance(context);
        // The constant 3 and the IM token are the only filters passed to the query.
        List<?> groups = daoFactory.getChatGroupDao().queryChatGroups(userId, 3);
        List<SubscriberNumber> numbers = CollectionUtils.map(groups, new Mapper() {
            @Override
            public Object map(Object original) {
                ChatGroup group = (ChatGroup) original;
                return toSubscriberNumber(group);
            }

            SubscriberNumber toSubscriberNumber(ChatGroup group) {
                return new SubscriberNumber(group.getSessionKey(), group.getName(), group.getAvatar());
            }
        });
        showSubscriberNumbers(numbers);
    }

    private void showSubscriberNumbers(List<SubscriberNumber> numbers) {
        // A null adapter would mean none was attached, and in that case nothing is shown.
        SubscriberAdapter adapter = (SubscriberAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.setItems(numbers);
            // The empty view is created again on each empty result rather than cached.
            if (numbers.isEmpty()) {
                final View emptyView = EmptyViews.createEmptyViewWithImageAndTitle(getActivity(), R2.ContactsMipmapR.icon_empty_error,
                        R2.ContactsStringIds.no_subscriber_numbers);
                ListStateView.showEmptyView(recyclerView, emptyView);
            } else {
                ListStateView.hideEmptyView(recyclerView);
            }
        }
    }

    private static class SubscriberViewHolder extends RecyclerView.ViewHolder {
        RoundImageView avatarView;
        TextView nameView;

        SubscriberViewHolder(Context context) {
            // Inflating with a null parent drops the item root's layout params, so the next line
            // sets full width and a fixed 56dp height.
            super(View.inflate(context, R2.ContactsLayoutR.item_subscriber_number, null));
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(56.0F)));
            avatarView = itemView.findViewById(R2.ContactsIdR.iv_avatar);
            nameView = itemView.findViewById(R2.ContactsIdR.tv_name);
        }
    }

    private static class SubscriberAdapter extends BaseListAdapter<SubscriberNumber, SubscriberViewHolder> {

        private final RequestManager requestManager;

        public SubscriberAdapter(List<SubscriberNumber> data, RequestManager requestManager) {
            super(data);
            this.requestManager = requestManager;
        }

        @Override
        public void bindItem(SubscriberNumber item, SubscriberViewHolder holder, int position) {
            holder.nameView.setText(item.name);
            // When the avatar URL is missing or the load fails, the default group avatar shows,
            // and it is also the placeholder while loading.
            RequestBuilder<?> builder = requestManager.load(item.avatarUrl);
            builder = builder.placeholder(R2.ContactsMipmapR.icon_default_group_avatar);
            builder = builder.error(R2.ContactsMipmapR.icon_default_group_avatar);
            builder.into(holder.avatarView);
        }

        @Override
        public SubscriberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is used only for its context, because the view holder inflates and sizes
            // its own view.
            return new SubscriberViewHolder(parent.getContext());
        }
    }

    /**
     * This holds the immutable row data, and its number field is the session key used when the row
     * is clicked.
     */
    private static class SubscriberNumber {
        final String number;
        final String name;
        final String avatarUrl;

        public SubscriberNumber(String number, String name, String avatarUrl) {
            this.number = number;
            this.name = name;
            this.avatarUrl = avatarUrl;
        }
    }
}
