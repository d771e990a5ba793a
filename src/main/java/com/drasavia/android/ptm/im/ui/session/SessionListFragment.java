/*
 * Base screen for the session list. It loads the current account's sessions from the session DAO
 * on a background helper, maps them to SessionItem rows and keeps a sorted SessionAdapter in step
 * with later changes. Engine message and offline-sync callbacks and EventBus events each end
 * either in a full reload through showSessions or in insertSession, which rebuilds one row.
 * initViews registers engine listeners, EventBus and an adapter observer, and onDestroyView
 * removes all of them again, so the two must stay paired. SessionActions callbacks decide from
 * session flags which rows may be deleted or toggled. Subclasses can override loading, mapping,
 * lookup and tap handling.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasavia.android.components.ListStateView;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.base.recycler.RecyclerItemClickHelper;
import com.drasavia.android.ptm.base.widget.EmptyViews;
import com.drasavia.android.ptm.base.widget.RecyclerItemClickListener;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.event.SyncMsgDeletedEvent;
import com.drasavia.android.ptm.im.event.SyncSessionChangedEvent;
import com.drasavia.android.ptm.im.b.handler.OfflineMessageSyncer;
import com.drasavia.android.ptm.im.b.listener.MessageArrivedListener;
import com.drasavia.android.ptm.im.b.listener.OfflineMessageListener;
import com.drasavia.android.ptm.im.executor.UiThread;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class SessionListFragment extends BaseFragment implements MessageArrivedListener, OfflineMessageListener, SessionActions {

    protected RecyclerView recyclerView;
    protected SessionHeader header;
    protected SessionAdapter adapter;

    /**
     * IM token read in initViews. loadSessions lists sessions for this id, so it must be set
     * before any load runs.
     */
    protected String accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void initViews(View view) {
        final Context context = view.getContext();

        SwipeLayoutManager swipeLayoutManager = view.findViewById(R.id.swipe_layout_manager);
        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter = new SessionAdapter(this, swipeLayoutManager));
        recyclerView.setHasFixedSize(true);
        // The observer re-checks the empty view after every count-changing adapter update;
        // onDestroyView unregisters it.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        header = new SessionHeader(view.findViewById(R.id.header));
        header.setupListeners();

        RecyclerItemClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                // A null lookup result is ignored, so the tap opens nothing.
                SessionItem sessionItem = adapter.getSession(position);

                if (null != sessionItem) {
                    onSessionItemTapped(sessionItem);
                }
            }
        });

        // Read before loadSessionsAsync starts, because the background load filters sessions by
        // this id.
        accountId = AccountPrefs.getImToken(context);
        loadSessionsAsync(context);

        // Pairs with the unregister in onDestroyView. EventBus throws if the same subscriber is
        // registered twice, so initViews must not run again without onDestroyView in between.
        EventBus.getDefault().register(this);
        // setup Listeners
        ImEngine engine = ImEngine.getInstance(context);
        // The same instance is passed with false in onDestroyView to detach it.
        engine.setMessageListener(this, true);
        engine.setPullListener(this, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // remove Listeners
        ImEngine engine = ImEngine.getInstance(getContext());
        engine.setMessageListener(this, false);
        engine.setPullListener(this, false);

        EventBus.getDefault().unregister(this);
        adapter.unregisterAdapterDataObserver(adapterDataObserver);
    }

    /**
     * All three EventBus handlers run on the main thread and funnel into insertSession, which
     * re-reads the affected session from the DAO.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClearSessionEvent(ClearSessionEvent event) {
        insertSession(event.description);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncSessionChangedEvent(SyncSessionChangedEvent event) {
        insertSession(event.description);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncMsgDeletedEvent(SyncMsgDeletedEvent event) {
        insertSession(event.description);
    }

    @Override
    public boolean shouldShowSession(SessionItem sessionInfo) {
        return true;
    }

    @Override
    public void onSessionDelete(SessionItem sessionItem) {
        // Messages are deleted first, so the ClearSessionEvent posted next, which this fragment
        // also receives, re-reads the session without them. The row is then rebuilt, or stays
        // removed if the DAO no longer returns the session.
        DaoFactory.getInstance(getContext()).getMessageDao().deleteSessionMessages(sessionItem.getOwnerId(), sessionItem.getSessionId());
        SessionDescription description = sessionItem.toDescription();
        EventBus.getDefault().post(new ClearSessionEvent(description));
    }

    @Override
    public void onSessionToggleRead(SessionItem session) {
        SessionDescription description = session.toDescription();
        // A session without unread messages is marked unread (state 1). Any other count marks
        // the session read instead.
        if (session.getUnreadCount() == 0) {
            ImEngine.getInstance(getContext()).updateSessionState(description, 1);
        } else {
            ImEngine.getInstance(getContext()).markSessionRead(description);
        }
    }

    @Override
    public void handleSessionStranger(SessionItem sessionItem, SessionStrangerTarget target) {
        StrangerActions.load(Glide.with(this), sessionItem.getSessionTarget(), target);
    }

    @Override
    public void handleSenderStranger(SessionItem sessionItem, SenderStrangerTarget target) {
        StrangerActions.load(Glide.with(this), sessionItem.getLastSenderTarget(), target);
    }

    @Override
    public boolean canDelete(SessionItem session) {
        // Matching any of these six flag checks allows deletion outright; only sessions matching
        // none fall back to the item's own isDeletable.
        if (SessionFlags.hasFlagSixteen(session.getFlags())) {
            return true;
        }
        if (SessionFlags.hasFlagThirtyTwo(session.getFlags())) {
            return true;
        }
        if (SessionFlags.hasFlagSixtyFour(session.getFlags())) {
            return true;
        }
        if (SessionFlags.isSingleChat(session.getFlags())) {
            return true;
        }
        if (SessionFlags.isChatGroup(session.getFlags())) {
            return true;
        }
        if (SessionFlags.isClassGroup(session.getFlags())) {
            return true;
        }

        return session.isDeletable();
    }

    @Override
    public boolean canToggleRead(SessionItem session) {
        // Video, file and location sessions can never be marked read or unread by swiping, while
        // text, image and voice always can. Other types defer to the item.
        if (SessionFlags.hasFlagSixteen(session.getFlags())) {
            return false;
        }
        if (SessionFlags.hasFlagThirtyTwo(session.getFlags())) {
            return false;
        }
        if (SessionFlags.hasFlagSixtyFour(session.getFlags())) {
            return false;
        }
        if (SessionFlags.isSingleChat(session.getFlags())) {
            return true;
        }
        if (SessionFlags.isChatGroup(session.getFlags())) {
            return true;
        }
        if (SessionFlags.isClassGroup(session.getFlags())) {
            return true;
        }

        return session.isSwipeReadable();
    }

    @Override
    public void onMessageArrived(ChatInfoDetail chatInfoDetail, UserCard userCard) {
        // The row is rebuilt on UiThread from a description built from userCard, because
        // insertSession changes the adapter and may scroll the RecyclerView.
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                insertSession(new SessionDescription(userCard));
            }
        });
    }

    @Override
    public void onOfflineMessagesBegin(boolean success) {

    }

    @Override
    public void onOfflineMessagesFinished(boolean success, boolean messageReceived) {
        // The reload runs on the calling thread before anything is posted, and only when messages
        // arrived. Otherwise the current rows stay and only the empty view is re-checked.
        final List<SessionItem> sessions =
                messageReceived ? loadSessions(getContext(), "offline-messages-callback") : null;
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                if (sessions != null) {
                    showSessions(sessions);
                } else {
                    refreshEmptyState();
                }
            }
        });
    }

    protected List<SessionItem> loadSessions(Context context, String source) {
        // Each SessionInfo from listSessions(accountId) passes through the mapper from
        // createMapper, so subclass mapping rules apply to the whole list.
        return CollectionUtils.map(DaoFactory.getInstance(context).getSessionDao().listSessions(accountId), createMapper(context));
    }

    protected void showSessions(List<SessionItem> sessions) {
        // The guard covers calls that arrive before initViews has created the adapter.
        if (null != adapter) {
            adapter.setItems(sessions);
        }
    }

    protected void insertSession(SessionDescription description) {
        final Context context = getContext();
        // Nothing changes before the adapter exists or once getContext() returns null after the
        // fragment is detached.
        if (null == adapter || null == context) {
            return;
        }
        // The old row, matched by peerId, is removed first. The sorted lookup below then sees the
        // list without it, and the session never shows twice. If the DAO no longer has the
        // session, the row simply stays removed.
        SessionItem oldItem = adapter.findSession(description.peerId);
        if (null != oldItem) {
            adapter.removeItem(oldItem);
        }
        SessionInfo info = findConversation(description);
        if (null != info) {
            SessionItem newItem = createMapper(context).toSessionItem(info);
            // Both signs of the lookup result give the same slot: for example, -3 and 3 both
            // become 3 - 1 = 2, and a result of -1 or 1 inserts at the top.
            int targetPosition = Math.abs(adapter.indexOfSorted(newItem, new SessionOrderComparator())) - 1;
            adapter.insertItem(targetPosition, newItem);
            // check visibility
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            assert layoutManager != null;
            // Scrolls to the new row only when findFirstVisibleItemPosition() equals the inserted position.
            if (layoutManager.findFirstVisibleItemPosition() == targetPosition) {
                recyclerView.smoothScrollToPosition(targetPosition);
            }
        }
    }

    protected void onSessionItemTapped(SessionItem sessionItem) {
        openSession(sessionItem.toDescription());
    }

    protected void openSession(SessionDescription description) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Request code 1 is what SessionOpener passes to ShellActivity.startForResult for the
        // subscriber list and chat screens.
        SessionOpener opener = new SessionOpener(1);
        opener.open(context, description);
    }

    protected SessionInfo findConversation(SessionDescription description) {
        // Looked up by both sessionId and peerId; a null result tells insertSession not to re-add
        // the row.
        return DaoFactory.getInstance(getContext()).
                getSessionDao().getSessionInfo(description.sessionId, description.peerId);
    }

    protected SessionItemMapper createMapper(Context context) {
        // flagMode is true here, so subscriber-number rows get the fixed flags and no badge;
        // subclasses may return a mapper built differently.
        return new SessionItemMapper(context, true);
    }

    private void loadSessionsAsync(final Context context) {
        // The callback either passes the exception to handleException or shows the loaded list,
        // never both.
        getLoadingHelper().execute(new Callable<List<SessionItem>>() {
            @Override
            public List<SessionItem> call() throws Exception {
                return load();
            }

            public List<SessionItem> load() {
                return loadSessions(context, "initializer");
            }
        }, new AsyncCallback<List<SessionItem>>() {
            @Override
            public void onResult(List<SessionItem> sessions, Exception e) {
                if (null != e) {
                    handleException(e);
                } else {
                    showSessions(sessions);
                }
            }
        });
    }

    private void refreshEmptyState() {
        // The empty view is set only while the adapter is empty and OfflineMessageSyncer reports
        // old messages as fetched. An empty list during the first sync therefore keeps whatever
        // state it had, and a non-empty adapter always clears the view.
        if (adapter.isEmpty()) {
            Context context = getContext();
            if (null == context) {
                return;
            }
            if (!OfflineMessageSyncer.isOldMessagesFetched(context)) {
                return;
            }
            ListStateView.setEmptyView(recyclerView, EmptyViews.createEmptyViewWithImageAndTitle(context, R.drawable.icon_empty_error, R.string.no_sessions));
        } else {
            ListStateView.clearEmptyView(recyclerView);
        }
    }

    /**
     * Content-only range changes leave the item count as it is, so only a full onChanged and the
     * count-changing callbacks re-check the empty view.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            refreshEmptyState();
        }
    };
}
