/*
 * Shows the current account's chat sessions in a RecyclerView and keeps the list in step with chat
 * events. initViews registers the fragment as a ChatManager message listener, a sync listener and
 * an EventBus subscriber, and onDestroyView undoes all three. The full list is loaded through
 * getCache() at start and reloaded when a sync finishes. Single-session changes from EventBus or a
 * new conversation go through updateSession, which drops the row by peer id and reinserts the
 * re-read session at its sorted position. Row actions arrive through the SessionListView
 * callbacks, clicks are routed by session flags in openSession, and subclasses can replace
 * loadSessions, queryConversation and createConverter.
 */
package com.drasavia.android.ptm.im.ui.session;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.drasavia.android.common.CollectionUtils;
import com.drasavia.android.common.Converter;
import com.drasavia.android.ptm.base.AppComponents;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.base.im.SessionHolder;
import com.drasavia.android.ptm.base.recycler.RecyclerHelper;
import com.drasavia.android.ptm.base.widget.RecyclerItemClickListener;
import com.drasavia.android.ptm.db.ChatRecordManager;
import com.drasavia.android.ptm.db.entity.Conversation;
import com.drasavia.android.ptm.db.entity.Session;
import com.drasavia.android.ptm.db.entity.SessionDescription2;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.dispatch.ChatManager;
import com.drasavia.android.ptm.im.dispatch.event.SessionEvent;
import com.drasavia.android.ptm.im.dispatch.event.SessionResult;
import com.drasavia.android.ptm.im.dispatch.listener.MessageListener;
import com.drasavia.android.ptm.im.dispatch.listener.SyncStateListener;
import com.drasavia.android.ptm.im.ui.chat.ChatFragment;
import com.drasavia.android.ptm.im.util.ThreadUtils;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.ptm.account.service.SessionStore;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerAvatarBinder;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天会话列表数据展示
 *
 */
public abstract class BaseSessionListFragment extends BaseFragment implements MessageListener, SyncStateListener, SessionListView {

    protected RecyclerView recyclerView;
    protected SessionAdapter sessionAdapter;
    protected SessionHeader sessionHeader;
    protected String currentAccountId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void initViews(final View v) {
        Context context = v.getContext();

        ChatManager chatManager = ChatManager.getInstance(context);
        // Both registrations are paired with false in onDestroyView; the casts select which
        // listener role is being registered.
        chatManager.updateListener((MessageListener) this, true);
        chatManager.updateListener((SyncStateListener) this, true);

        // 滑动容器管理器
        SwipeLayoutManager swipeLayoutManager = (SwipeLayoutManager) v.findViewById(R.id.swipe_layout_manager);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With no item animator, the removeItem and insertItem calls in updateSession take effect
        // without animation.
        recyclerView.setItemAnimator(null);
        sessionAdapter = new SessionAdapter(this, swipeLayoutManager);
        recyclerView.setAdapter(sessionAdapter);
        recyclerView.setHasFixedSize(true);

        sessionHeader = new SessionHeader(v.findViewById(R.id.header));
        sessionHeader.setListeners();

        RecyclerHelper.from(recyclerView).setOnItemClickListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, int position, View v) {
                // A null result ends the click without action.
                SessionItem s = sessionAdapter.getSessionAt(position);
                if (null != s) {
                    onSessionClicked(s);
                }
            }
        });

        // Must be set before loadSessionsAsync, because loadSessions filters the session
        // repository by this account token.
        currentAccountId = SessionStore.getImToken(context);
        loadSessionsAsync(context);

        // Registered last, so EventBus handlers run only once the adapter and header exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChatManager chatManager = ChatManager.getInstance(getContext());
        chatManager.updateListener((MessageListener) this, false);
        chatManager.updateListener((SyncStateListener) this, false);

        EventBus.getDefault().unregister(this);
    }

    /**
     * All three EventBus handlers pass their session to updateSession on the main thread; they
     * differ only in the event type that carries it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClearSessionEvent(SessionHolder event) {
        updateSession(event.session);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncSessionChangedEvent(SessionEvent event) {
        updateSession(event.session);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncMsgDeletedEvent(SessionResult event) {
        updateSession(event.session);
    }

    @Override
    public void onDeleteSession(SessionItem session) {
        // The database row is removed before the event is posted, so when handleClearSessionEvent
        // leads to a re-query in updateSession, that query runs after the deletion.
        ChatRecordManager.getInstance(getContext()).getRepository().deleteSession(session.getTargetId(), session.getSenderId());

        SessionDescription description = new SessionDescription(session.getTargetId(),session.getSenderId(),session.getSessionType(),session.getFlags(),session.getName());
        EventBus.getDefault().post(new SessionHolder(description));
    }

    @Override
    public void onMarkReadToggle(SessionItem session) {
        SessionDescription description = new SessionDescription(session.getTargetId(),session.getSenderId(),session.getSessionType(),session.getFlags(),session.getName());

        // Acts as a toggle: a session with no unread count goes to the markSession overload with
        // 1, and a session with unread messages goes to the single-argument overload.
        if (session.getUnreadCount() == 0) {
            ChatManager.getInstance(getContext()).markSession(description, 1);
        } else {
            ChatManager.getInstance(getContext()).markSession(description);
        }
    }

    @Override
    public void onSessionTargetUpdate(SessionItem item, SessionStrangerTarget target) {
        // Glide.with(this) ties the avatar loads to this fragment's lifecycle.
        StrangerAvatarBinder.bind(Glide.with(this), item.getSessionStrangerTarget(), target);
    }

    @Override
    public void onSenderTargetUpdate(SessionItem item, SenderStrangerTarget target) {
        StrangerAvatarBinder.bind(Glide.with(this), item.getSenderStrangerTarget(), target);
    }

    /**
     * A subscriber-number session cannot be swiped.
     */
    @Override
    public boolean canSwipe(SessionItem session) {
        return !SessionFlags.isSubscriberNumber(session.getFlags());
    }

    @Override
    public boolean canDelete(SessionItem session) {
        return true;
    }

    @Override
    public boolean canMarkRead(SessionItem session) {
        // Refused for any session carrying the hasFlagSixteen, hasFlagThirtyTwo or
        // hasFlagSixtyFour flag, the same flags that openSession hands to the session router.
        if (SessionFlags.hasFlagSixteen(session.getFlags())) {
            return false;
        }

        if (SessionFlags.hasFlagThirtyTwo(session.getFlags())) {
            return false;
        }

        return !SessionFlags.hasFlagSixtyFour(session.getFlags());
    }

    @Override
    public void onConversationCreated(Conversation conversation, final SessionDescription2 session) {
        // updateSession touches the adapter and RecyclerView, so the work is moved onto the main
        // thread.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateSession(new SessionDescription(session));
            }
        });

    }

    @Override
    public void onSyncStateChanged(boolean finished) {
        // 刷新聊天会话列表
        final List<SessionItem> sessions = finished ? loadSessions(getContext()) : null;
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != sessions) {
                    updateSessions(sessions);
                }
            }
        });
    }

    @Override
    public void onSyncReset() {

    }

    protected List<SessionItem> loadSessions(Context context) {
        // Converts each session of currentAccountId through createConverter. It is called from the
        // async loader and from onSyncStateChanged, off the view code, so it must not touch views.
        return CollectionUtils.map(ChatRecordManager.getInstance(context).getSessionRepository().getSessions(currentAccountId), createConverter(context));
    }

    protected void updateSessions(List<SessionItem> sessions) {
        sessionAdapter.setSessions(sessions);
    }

    protected void updateSession(SessionDescription description) {
        SessionAdapter adapter = sessionAdapter;
        Context context = getContext();
        // A missing adapter or a detached fragment turns the update into a no-op.
        if (null != adapter && null != context) {
            // Rows are matched by peer id only; removing the old row first keeps a re-sorted
            // session from being listed twice.
            SessionItem oldSession = adapter.findSession(description.peerId);
            if (null != oldSession) {
                adapter.removeItem(oldSession);
            }

            // A null result leaves the row removed.
            Session session = queryConversation(description);
            if (session != null) {
                Converter<Session, SessionItem> converter = createConverter(context);

                SessionItem s = converter.convert(session);
                // If binarySearch follows the Collections.binarySearch convention, a miss returns
                // -(insertion point) - 1, and taking the absolute value minus 1 recovers the
                // insertion point; for example, a result of -4 gives position 3.
                int position = Math.abs(adapter.binarySearch(s, new SessionOrderComparator())) - 1;
                adapter.insertItem(position, s);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                assert (layoutManager != null);
                // Scrolls only when the insert position equals the layout manager's findFirstVisibleItemPosition() value.
                if (layoutManager.findFirstVisibleItemPosition() == position) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        }
    }

    protected void onSessionClicked(final SessionItem session) {
        SessionDescription d = new SessionDescription(session.getTargetId(),session.getSenderId(),session.getSessionType(),session.getFlags(),session.getName());
        openSession(d);
    }

    protected void openSession(SessionDescription description) {
        Context context = getContext();
        if (null == context) {
            return;
        }

        // The checks run in this order, so a session carrying several of these flags takes the
        // first matching branch. Subscriber-number sessions open ContactSessionFragment, and
        // sessions with none of the flags open ChatFragment, both in ShellActivity with request
        // code 1.
        if (SessionFlags.isSubscriberNumber(description.flags)) {
            ShellActivity.Config config = new ShellActivity.Config(context)
                    .setTitleRes(R.string.session_subscriber_number)
                    .setFragment(ContactSessionFragment.class);
            ShellActivity.startForResult(1, config);
        } else if (SessionFlags.hasFlagSixteen(description.flags)) {
            AppComponents.fromContext(context).getSessionRouter().startSession(context, description);
        } else if (SessionFlags.hasFlagThirtyTwo(description.flags)) {
            AppComponents.fromContext(context).getSessionRouter().startOfficialSession(context, description);
        } else if (SessionFlags.hasFlagSixtyFour(description.flags)) {
            AppComponents.fromContext(context).getSessionRouter().startServiceSession(context, description);
        } else {
            ShellActivity.Config config = new ShellActivity.Config(context)
                    .setTitle("")
                    .setFragment(ChatFragment.class)
                    .setArguments(ChatFragment.newArguments(description));
            ShellActivity.startForResult(1, config);
        }
    }

    protected Session queryConversation(SessionDescription description) {
        return ChatRecordManager.getInstance(getContext()).getSessionRepository().getSession(description.sessionId, description.peerId);
    }

    protected SessionInfoConverter createConverter(Context context) {
        // true makes the converter rewrite the flags of subscriber-number sessions.
        return new SessionInfoConverter(context, true);
    }

    private void loadSessionsAsync(final Context context) {
        // loadSessions runs in the callable; on an exception the adapter keeps its current list
        // and handleException receives the error.
        getCache().execute(new Callable<List<SessionItem>>() {
            @Override
            public List<SessionItem> call() throws Exception {
                return loadSessions(context);
            }
        }, new AsyncCallback<List<SessionItem>>() {

            @Override
            public void onResult(List<SessionItem> result, Exception ex) {
                if (null != ex) {
                    handleException(ex);
                } else {
                    updateSessions(result);
                }
            }
        });
    }

}
