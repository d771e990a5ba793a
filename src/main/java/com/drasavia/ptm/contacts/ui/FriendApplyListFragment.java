/*
 * Shows the signed-in account's incoming friend applications as a list fetched 20 at a time, lets
 * the user agree to or delete each one, and opens a detail or profile screen on tap. initViews
 * wires the adapter and the tap helper, starts the first load, marks applies read in the local
 * user DAO, registers with EventBus and posts a FriendApplyEvent. Each load runs
 * fetchFriendApplies on the loading helper and wraps every FriendApplyInfo, with the owner token,
 * into an ApplyItem. showApplies appends those rows and uses the shared page counter to decide
 * whether more pages exist. Agreeing, deleting and the detail screen's result all update the same
 * adapter row in place, and a RemarkChangedEvent refreshes the stranger data of the matching rows.
 */
package com.drasavia.ptm.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.drasavia.android.components.ListStateView;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.TagDrawables;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.base.widget.PTMTagsTextView;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.R2;
import com.drasavia.ptm.contacts.avatar.AvatarTransformation;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.FriendApplyInfo;
import com.drasavia.ptm.contacts.biz.event.FriendApplyEvent;
import com.drasavia.ptm.contacts.biz.event.RemarkChangedEvent;
import com.drasavia.ptm.contacts.biz.strangers.DefaultStrangerSource;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;
import com.drasavia.ptm.contacts.biz.strangers.UserStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerSource;
import com.drasavia.ptm.contacts.service.SyncContactsService;
import com.drasavia.ptm.contacts.ui.user.AddFriendFragment;
import com.drasavia.uibase.iosliketitlebar.IOSLikeTitleBar;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 好友申请列表
 */
public class FriendApplyListFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Page size asked of fetchFriendApplies; showApplies treats any returned page shorter than
     * this as the last one.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Request code for the detail screen; handleActivityResult claims only results carrying this
     * code and passes every other result to the base class.
     */
    private static final int REQUEST_CODE_APPLY_DETAIL = 101;

    /**
     * 1-based number of the next page to fetch. showApplies increments it only after a full page,
     * so a failed load-more is retried with the same page number.
     */
    private int page = 1;

    /**
     * Later callbacks reach the adapter through recyclerView.getAdapter() instead of a separate
     * field, so the adapter must be set here before any load result arrives.
     */
    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R2.ContactsLayoutR.fragment_friend_apply_list;
    }

    @Override
    protected void initViews(View contentView) {
        final Context context = contentView.getContext();
        recyclerView = contentView.findViewById(R2.ContactsIdR.recycler_view);
        Adapter adapter = new Adapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Row taps branch on the apply status: status 1 opens the applicant's profile directly,
        // while any other status opens the detail screen with the row position so its result can
        // update that row.
        RecyclerItemClickHelper.addTo(recyclerView).setOnItemClickListener(new RecyclerItemClickHelper.ItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View v) {
                Adapter adapter = (Adapter) parent.getAdapter();
                ApplyItem item = adapter.getItem(position);
                if (item != null) {
                    if (item.info.getStatus() == 1) {
                        openUserProfile(context, item.info.getUserToken());
                    } else {
                        openApplyDetail(position, item);
                    }
                }
            }
        });
        // Called after setAdapter, because showApplies returns early when getAdapter() is null.
        loadApplies(false);
        // Keyed by the account's IM token, the same value each ApplyItem carries as ownerId.
        DaoFactory.getInstance(context).getUserDao().markFriendAppliesRead(AccountPrefs.getImToken(context));
        // Paired with unregister in onDestroyView; handleSyncRemarkEvent is the subscriber method.
        EventBus.getDefault().register(this);
        // Posted only after the applies have been marked read in the DAO.
        EventBus.getDefault().post(new FriendApplyEvent());
    }

    /**
     * The detail screen hands back the callbackData Intent built in openApplyDetail under
     * extra_callback_data, and its extra_callback_position picks the row to redraw. Result code
     * 100 also sets the row's status to 1, so bindItem hides the agree button; any other nonzero
     * code that comes with data only redraws the row. Every result with this request code returns
     * true, including a zero result code or missing data, so the base class never sees it.
     */
    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_APPLY_DETAIL) {
            if (resultCode != 0 && data != null) {
                Intent callbackData = data.getParcelableExtra("extra_callback_data");
                if (callbackData == null) return true;
                int position = callbackData.getIntExtra("extra_callback_position", -1);
                if (position >= 0) {
                    Adapter adapter = (Adapter) recyclerView.getAdapter();
                    assert adapter != null;
                    ApplyItem item = adapter.getItem(position);
                    if (item != null) {
                        if (resultCode == 100) {
                            item.info.setStatus(1);
                        }
                        adapter.notifyItemChanged(position);
                    }
                }
            }
            return true;
        }
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitleBar();
    }

    /**
     * Unregistering before the view is torn down stops remark events from reaching the adapter of
     * a destroyed list.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Adds a text button that opens AddFriendFragment in a ShellActivity under the add-new-friend
     * title.
     */
    @Override
    public void onTitleBarUpdated(ViewGroup titleBar, IOSLikeTitleBar builder) {
        super.onTitleBarUpdated(titleBar, builder);
        builder.addTextButton(titleBar, R2.ContactsStringIds.add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShellActivity.start(new ShellActivity.Config(getContext())
                        .setTitleRes(R2.ContactsStringIds.title_add_new_friend)
                        .setFragment(AddFriendFragment.class));
            }
        });
    }

    /**
     * Child clicks come from the two ids registered in bindItem through addOnClickListener. The
     * position is captured at click time and used again in the async callback.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R2.ContactsIdR.btn_delete) {
            ApplyItem item = (ApplyItem) adapter.getItem(position);
            if (item != null) {
                deleteApply(adapter, position, item.info);
            }
        } else if (view.getId() == R2.ContactsIdR.btn_agree) {
            ApplyItem item = (ApplyItem) adapter.getItem(position);
            if (item != null) {
                agreeApply(adapter, position, item.info);
            }
        }
    }

    /**
     * The adapter calls this only once a load-more listener is attached, and showApplies attaches
     * one only after a full first page.
     */
    @Override
    public void onLoadMoreRequested() {
        loadApplies(true);
    }

    /**
     * Runs on the main thread because it touches the adapter. Each row whose applicant token
     * equals the event's token has its lazily built StrangerSource refreshed, and then the whole
     * list redraws; when no row matches, nothing is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncRemarkEvent(final RemarkChangedEvent event) {
        Adapter adapter = (Adapter) recyclerView.getAdapter();
        if (adapter == null) return;
        List<ApplyItem> items = adapter.filterItems(new Predicate<ApplyItem>() {
            @Override
            public boolean test(ApplyItem item) {
                return TextUtils.equals(item.getUserToken(), event.userToken);
            }
        });
        if (!items.isEmpty()) {
            CollectionUtils.forEachQuietly(items, new Consumer<ApplyItem>() {
                @Override
                public void accept(ApplyItem item) {
                    StrangerActions.refresh(item.getStranger());
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Packs the row position into a callback Intent that the detail fragment returns, so
     * handleActivityResult can find the row. Does nothing if the fragment has no context.
     */
    private void openApplyDetail(int position, ApplyItem item) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent callbackData = new Intent();
        callbackData.putExtra("extra_callback_position", position);
        Bundle args = FriendApplyDetailFragment.createArguments(item.info, callbackData);
        ShellActivity.startForResult(REQUEST_CODE_APPLY_DETAIL, new ShellActivity.Config(context)
                .setFragment(FriendApplyDetailFragment.class)
                .setArguments(args));
    }


    /**
     * Starts a profile screen for the given user token without asking for a result.
     */
    private void openUserProfile(Context context, String token) {
        ShellActivity.start(new ShellActivity.Config(context)
                .setArguments(UserProfileFragment.newArguments(token))
                .setFragment(UserProfileFragment.class));
    }

    /**
     * Runs the agree request on the loading helper behind a progress indicator; the callable's
     * return value is not used. On success it starts a friends sync, sets the local status to 1 so
     * the row shows the verified text, redraws that row and opens the applicant's profile. On
     * failure the row is left unchanged and the error goes to handleException.
     */
    private void agreeApply(final BaseQuickAdapter adapter, final int position, final FriendApplyInfo info) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        showProgress();
        getLoadingHelper().execute(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                ContactBiz2.getInstance(context).agreeFriendApply(info);
                return null;
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean, Exception error) {
                hideProgress();
                if (error != null) {
                    handleException(error);
                } else {
                    SyncContactsService.startFriendsSync(context);
                    info.setStatus(1);
                    adapter.notifyItemChanged(position);
                    openUserProfile(context, info.getUserToken());
                }
            }
        });
    }


    /**
     * Deletes the apply by its id in the background. On success it removes the row at the position
     * captured at click time; on failure the row stays and the error goes to handleException.
     */
    private void deleteApply(final BaseQuickAdapter adapter, final int position, final FriendApplyInfo info) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        showProgress();
        getLoadingHelper().execute(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                ContactBiz2.getInstance(context).deleteFriendApply(info.getId());
                return null;
            }
        }, new AsyncCallback<Void>() {
            @Override
            public void onResult(Void voidArg, Exception error) {
                hideProgress();
                if (error != null) {
                    handleException(error);
                } else {
                    adapter.remove(position);
                }
            }
        });
    }

    /**
     * Fetches whatever page number the page field holds when the callable runs. loadMore only
     * tells showApplies whether to call loadMoreFail on an error. A null list returned without an
     * error is ignored, so the list state stays as it was.
     */
    private void loadApplies(final boolean loadMore) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        showProgress();
        getLoadingHelper().execute(new Callable<List<ApplyItem>>() {
            @Override
            public List<ApplyItem> call() throws Exception {
                // Read once per load, so every item of the page shares the same owner id.
                final String ownerId = AccountPrefs.getImToken(context);
                return CollectionUtils.map(
                        ContactBiz2.getInstance(context).fetchFriendApplies(page, PAGE_SIZE),
                        new Mapper<FriendApplyInfo, ApplyItem>() {
                            @Override
                            public ApplyItem map(FriendApplyInfo d) {
                                return toApplyItem(d);
                            }

                            ApplyItem toApplyItem(FriendApplyInfo info) {
                                return new ApplyItem(ownerId, info);
                            }
                        }
                );
            }
        }, new AsyncCallback<List<ApplyItem>>() {
            @Override
            public void onResult(List<ApplyItem> items, Exception error) {
                hideProgress();
                if (error != null) {
                    showApplies(null, error, loadMore);
                } else {
                    if (items != null) {
                        showApplies(items, null, loadMore);
                    }
                }
            }
        });
    }

    /**
     * Appends rows rather than replacing them. Example: a first page of 20 items attaches the
     * load-more listener and moves page to 2; a later page of 7 items is appended, calls
     * loadMoreEnd and leaves page at 2.
     */
    private void showApplies(List<ApplyItem> items, Exception error, boolean loadMore) {
        Adapter adapter = (Adapter) recyclerView.getAdapter();
        if (adapter == null) return;
        if (error != null) {
            handleException(error);
            if (loadMore) {
                adapter.loadMoreFail();
            }
            return;
        }
        adapter.addData(items);
        if (items.size() < PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            if (page == 1) {
                // Because the listener is attached only here, a first page under 20 items never
                // triggers load-more.
                adapter.setOnLoadMoreListener(this, recyclerView);
            } else {
                adapter.loadMoreComplete();
            }
            page++;
        }
        // The empty state is decided by the adapter's total row count, not by the page just
        // loaded, so an empty later page keeps the existing rows on screen.
        if (adapter.getItemCount() == 0) {
            ListStateView.showEmpty(recyclerView, EmptyViews.createEmptyViewWithImageAndTitle(recyclerView.getContext(),
                    R2.ContactsMipmapR.icon_empty_error, R2.ContactsStringIds.empty_friend_applies));
        } else {
            ListStateView.showContent(recyclerView);
        }
    }

    /**
     * Pairs an apply with the owner token. The StrangerSource is built on the first getStranger
     * call and reused afterwards, so binding and refreshing act on the same object.
     */
    private static class ApplyItem {

        final String ownerId;
        final FriendApplyInfo info;
        StrangerSource stranger;

        private ApplyItem(String ownerId, FriendApplyInfo info) {
            this.ownerId = ownerId;
            this.info = info;
        }

        public String getUserToken() {
            return info.getUserToken();
        }

        public StrangerSource getStranger(){
            if (stranger==null){
                stranger = new DefaultStrangerSource(ownerId, info.getUserToken());
            }
            return stranger;
        }
    }

    /**
     * Binds the rows and also serves as the StrangerCallback of each row's UserStrangerTarget,
     * overwriting the nickname once stranger details arrive.
     */
    private static class Adapter extends BaseQuickAdapter<ApplyItem, BaseViewHolder> implements UserStrangerTarget.StrangerCallback {

        Adapter(OnItemChildClickListener listener) {
            super(R2.ContactsLayoutR.item_friend_apply);
            setOnItemChildClickListener(listener);
        }

        /**
         * The nickname from the apply is set first and may later be replaced in onStrangerBound by
         * the remark or the detail nickname. Only the first message is shown, and an empty string
         * is set when there are none, so a recycled row keeps no old text.
         */
        protected void bindItem(BaseViewHolder holder, ApplyItem item) {
            FriendApplyInfo info = item.info;
            UserStrangerTarget targetView = holder.getView(R2.ContactsIdR.v_stranger_target);
            targetView.setCallback(this).setStranger(item.getStranger());
            Glide.with(mContext)
                    .load(info.getAvatar())
                    .transform(AvatarTransformation.avatarSmall())
                    .placeholder(R2.ContactsMipmapR.icon_default_avatar)
                    .error(R2.ContactsMipmapR.icon_default_avatar)
                    .skipMemoryCache(false)
                    .into((ImageView) holder.getView(R2.ContactsIdR.applier_avatar));
            holder.setText(R2.ContactsIdR.applier_nick_name, info.getNickName());
            StrangerActions.load(Glide.with(mContext),item.getStranger(),targetView);
            String[] messages = info.getMessages();
            if (messages != null && messages.length != 0) {
                holder.setText(R2.ContactsIdR.apply_info, messages[0]);
            } else {
                holder.setText(R2.ContactsIdR.apply_info, "");
            }
            // Status 3 and status 1 hide the agree button and show the expired or verified text.
            // Status 0 and any other value show agree and hide the status text, so unknown
            // statuses are treated like 0.
            switch (info.getStatus()) {
                case 3: {
                    holder.setVisible(R2.ContactsIdR.btn_agree, false);
                    holder.setVisible(R2.ContactsIdR.tv_apply_status, true);
                    holder.setText(R2.ContactsIdR.tv_apply_status, R2.ContactsStringIds.apply_status_expired);
                }
                break;
                case 1: {
                    holder.setVisible(R2.ContactsIdR.btn_agree, false);
                    holder.setVisible(R2.ContactsIdR.tv_apply_status, true);
                    holder.setText(R2.ContactsIdR.tv_apply_status, R2.ContactsStringIds.apply_status_verified);
                }
                break;
                case 0: {
                    holder.setVisible(R2.ContactsIdR.btn_agree, true);
                    holder.setVisible(R2.ContactsIdR.tv_apply_status, false);
                }
                break;
                default: {
                    holder.setVisible(R2.ContactsIdR.btn_agree, true);
                    holder.setVisible(R2.ContactsIdR.tv_apply_status, false);
                }
                break;
            }
            // Registered on every bind, so clicks on these ids reach onItemChildClick.
            holder.addOnClickListener(R2.ContactsIdR.btn_delete);
            holder.addOnClickListener(R2.ContactsIdR.btn_agree);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, ApplyItem o) {
            bindItem(baseViewHolder, o);
        }

        /**
         * Finds the nickname view through the target's parent, so the target must be a direct
         * child of the row view that holds applier_nick_name. A non-empty remark takes precedence
         * over the nickname.
         */
        @Override
        public void onStrangerBound(UserStrangerTarget view, StrangerSource stranger, StrangerDetail detail) {
            View itemView = (View) view.getParent();
            PTMTagsTextView nicknameView = itemView.findViewById(R2.ContactsIdR.applier_nick_name);
            if (!TextUtils.isEmpty(detail.getRemark())) {
                nicknameView.setText(detail.getRemark());
            } else {
                nicknameView.setText(detail.getNickName());
            }
            // the 0x40000000 tag bit is left out of the tag drawables
            nicknameView.setTagsDrawable(
                    TagDrawables.fromTags(detail.getUserTags() & ~0x40000000L)
            );
        }

        /**
         * Filters the adapter's backing list; handleSyncRemarkEvent uses it to find the rows for
         * one user token.
         */
        public List<ApplyItem> filterItems(Predicate<ApplyItem> predicate){
            return CollectionUtils.filter(mData,predicate);
        }
    }
}
