/*
 * Drives a chat screen for one session. initViews reads the session from the arguments, prefers
 * the engine's stored copy, builds the message list and loads the newest page. Every page load
 * runs on the loading helper: it takes loadSemaphore, queries the DAO, converts the rows and fills
 * in saved voice text, then applyMessages prepends the page and calls an optional LoadCallback.
 * Live messages from the engine are added one by one with a 200 ms stagger, and a finished offline
 * pull reloads the latest page. The adapter and item hooks do nothing here, so subclasses supply
 * that behaviour.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.audio.AudioPlayManager;
import com.drasavia.android.ptm.audio.voice2text.TranscribeOutcome;
import com.drasavia.android.ptm.base.BackTitleBar;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.im.ClearSessionEvent;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.ConfigDataSource;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.ConversationRecord;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.data.model.UserProfile;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.executor.UiThread;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.event.ContactEvent;
import com.drasavia.android.ptm.im.session.event.MessageSyncEvent;
import com.drasavia.android.ptm.im.b.listener.MessageArrivedListener;
import com.drasavia.android.ptm.im.b.listener.OfflineMessageListener;
import com.drasavia.android.ptm.im.session.query.MessageQuery;
import com.drasavia.android.ptm.im.ui.base.InterceptTouchLayout;
import com.drasavia.android.ptm.im.ui.base.ResizeableLayout;
import com.drasavia.android.ptm.im.ui.base.TitleBarTarget;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.ui.titlebar.TitleBarConfig;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerParams;
import com.drasavia.ptm.contacts.biz.strangers.StrangerActions;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the engine's arrival and offline-pull listeners, the layout's keyboard listener and
 * the adapter's item callbacks; the fragment is passed to each of them as itself.
 */
public abstract class BaseChatFragment extends BaseFragment implements MessageArrivedListener, OfflineMessageListener,
        ResizeableLayout.KeyboardChangeListener, MessageAdapterListener {
    protected InterceptTouchLayout touchLayout;
    protected ResizeableLayout resizeLayout;
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected MessageAdapter adapter;
    protected SessionDescription session;
    /**
     * A single fair permit, so only one load runs at a time and waiting loads start in call order.
     * It is taken on the worker and given back in onComplete after the page is applied, so a
     * queued load pages from the adapter's new first item.
     */
    private final Semaphore loadSemaphore = new Semaphore(1, true);
    /**
     * Counts arrived messages whose delayed add has not yet run; onMessageArrived uses it to space
     * those adds apart.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(0);

    public TitleBarConfig getTitleBarConfig() {
        return getTitleBarHost();
    }

    /**
     * The "extra_session" key must match the one initViews reads back.
     */
    public static Bundle createArguments(SessionDescription session) {
        Bundle args = new Bundle();
        args.putParcelable("extra_session", session);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // session stays null when initViews finished the activity early, so lifecycle callbacks
        // skip their work.
        if (session == null) return;
        // false keeps any cached stranger state; refresh passes true to drop it.
        updateStrangerState(false);
    }

    @Override
    protected int getLayoutId() {
        return ImResources.layout.fragment_chat;
    }

    @Override
    protected void initViews(View rootView) {
        final Bundle args = getArguments();
        if (args == null) {
            finishActivity();
            return;
        }
        // The Bundle needs the fragment's class loader to unmarshal the custom Parcelable session.
        args.setClassLoader(getClass().getClassLoader());
        session = args.getParcelable("extra_session");
        if (session == null) {
            finishActivity();
            return;
        }
        final Context context = rootView.getContext();
        // Uses the engine's stored session when one exists for this id and peer, and keeps the
        // argument otherwise.
        session = resolveSession(context, session);

        refreshLayout = rootView.findViewById(ImResources.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads 20 older messages (reset false) and prepends them without
                // scrolling.
                loadMessages(20, false, null);
            }
        });
        resizeLayout = rootView.findViewById(ImResources.id.resize_layout);
        resizeLayout.setOnKeyboardChangeListener(this);

        recyclerView = rootView.findViewById(ImResources.id.recycler_view);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is bound to session.sessionId.
        adapter = new MessageAdapter(rootView.getContext(), this, session.sessionId);
        recyclerView.setAdapter(adapter);

        ImEngine.getInstance(context).setMessageListener(this, true);
        ImEngine.getInstance(context).setPullListener(this, true);
        // Registration lets the @Subscribe handlers below receive contact and clear-session events
        // on the main thread.
        EventBus.getDefault().register(this);
        loadLatestMessages();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (session == null) return;
        // Unread counts are cleared on start, and the session is marked read on stop.
        ImEngine.getInstance(getContext()).clearUnread(session.sessionId, session.peerId);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (session == null) return;
        ImEngine.getInstance(getContext()).markSessionRead(session);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncSessionConfigEvent(ContactEvent event) {
        // Forwards the contact record to onMessageItemBound, which does nothing unless a subclass
        // overrides it.
        onMessageItemBound(event.getContact());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClearSessionEvent(ClearSessionEvent event) {
        // Reloads the newest page after the session is cleared; the null check skips this while
        // the list has no adapter yet.
        final MessageAdapter adapter = (MessageAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            loadLatestMessages();
        }
    }

    @Override
    public void onMessageArrived(final ChatInfoDetail message, UserCard sender) {
        // Only messages whose session key equals this session's peerId are shown.
        if (TextUtils.equals(session.peerId, message.getSessionKey())) {
            // 所有消息计入
            final int delay = pendingCount.getAndIncrement() * 200;
            UiThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.addItem(MessageConverter.toChatMessage(message, session));
                    // The item is already added, so the item that used to be last is now at anchor
                    // 1. The list follows the new message when that item was the last one visible,
                    // or when the sender token equals sessionId.
                    if (TextUtils.equals(message.getSenderToken(), session.sessionId) || isNearBottom(1)) {
                        scrollToBottom(true);
                    }
                    pendingCount.decrementAndGet();
                }
            }, delay);
            // Runs straight away, not after the delayed add.
            updateLastMessage(message);
        }
    }

    @Override
    public void onOfflineMessagesBegin(boolean needPulling) {
    }

    @Override
    public void onOfflineMessagesFinished(boolean success, boolean pulled) {
        // Does nothing unless the pull actually fetched messages.
        if (pulled) {
            Context context = getContext();
            if (context == null) return;
            // The highest stored sequence for this session is posted as a MessageSyncEvent.
            final long maxSeq = DaoFactory.getInstance(context).getMessageDao()
                    .getMaxSeq(session.sessionId, session.peerId);
            EventBus.getDefault().post(new MessageSyncEvent(session.peerId, maxSeq, 1));
            // The position is read before the reload, so the scroll callback is attached only if
            // the user was already at the last item.
            boolean atBottom = isNearBottom(0);
            loadMessages(20, true, atBottom ? new ScrollToBottomCallback(this) : null);
        }
    }

    public BackTitleBar getTitleBarHost() {
        TitleBarConfig titleBar = getTitleBar2();
        // The cast throws ClassCastException if the title bar is not a BackTitleBar.
        assert titleBar != null;
        return (BackTitleBar) getTitleBar2();
    }

    protected void refresh() {
        // Clears the stranger cache before loading again.
        updateStrangerState(true);
    }

    protected void updateStrangerState(boolean force) {
        SessionStrangerParams params = new SessionStrangerParams(session);
        if (force) StrangerActions.clearCache(params);
        StrangerActions.load(Glide.with(this), params,
                new TitleBarTarget(getTitleBar()));
    }

    protected void loadLatestMessages() {
        loadMessages(20, true, new ScrollToBottomCallback(this));
    }

    /**
     * Does nothing when the fragment has no context. count is the page size, and reset replaces
     * the list instead of prepending older rows; callback may be null.
     */
    protected void loadMessages(final int count, final boolean reset, final LoadCallback callback) {
        final Context context = getContext();
        if (context == null) return;
        getLoadingHelper().execute(new Callable<List<ChatMessage2>>() {
            @Override
            public List<ChatMessage2> call() throws Exception {
                return loadMessagesInBackground();
            }

            public List<ChatMessage2> loadMessagesInBackground() throws Exception {
                // 一次只允许一个加载任务
                loadSemaphore.acquire();
                return fillUploadStatus(loadMessageItems(context, count, reset));
            }
        }, new AsyncCallback<List<ChatMessage2>>() {
            @Override
            public void onComplete(List<ChatMessage2> result, Exception error) {
                // The refresh spinner is stopped whether the load failed or succeeded.
                refreshLayout.setRefreshing(false);
                if (error != null) {
                    handleException(error);
                } else {
                    assert result != null;
                    applyMessages(reset, result, callback);
                }
                loadSemaphore.release();
            }
        });
    }

    protected List<ChatInfoDetail> queryMessages(Context context, final int count, boolean reset) {
        // Paging goes backwards from the oldest item shown. A reset uses Long.MAX_VALUE, which
        // starts from the newest rows; otherwise the delivery time of adapter item 0 is the time
        // bound.
        final ChatMessage2 message = reset ? null : adapter.getItem(0);
        long bmTime = message == null ? Long.MAX_VALUE : message.getDeliverTime();
        final MessageQuery query = new MessageQuery(context, session.sessionId, session.peerId);
        return query.queryMessages(bmTime, count);
    }

    protected List<ChatMessage2> loadMessageItems(final Context context, final int count, boolean reset) {
        // Each queried ChatInfoDetail becomes a ChatMessage2 for the current session.
        return CollectionUtils.map(queryMessages(context, count, reset),
                new Mapper() {
                    @Override
                    public Object map(Object info) {
                        return MessageConverter.toChatMessage((ChatInfoDetail) info, session);
                    }
                });
    }

    /**
     * Items of content type 3 that have a config entry keyed by their audio URL take their text from
     * that entry. Runs on the loading worker thread.
     */
    protected List<ChatMessage2> fillUploadStatus(List<ChatMessage2> result) throws Exception {
        final ConfigDataSource dataSource = DaoFactory.getInstance(getContext()).getVoiceTextRecordDao();
        CollectionUtils.forEachQuietly(result, new Consumer<ChatMessage2>() {
            @Override
            public void accept(ChatMessage2 msg) throws Exception {
                if (msg.getContentType() == 3) {
                    final UserProfile record = dataSource.findByFileKey(msg.getAudioUrl());
                    if (record != null) {
                        // Sets status 3 on the item before setting the transcribed text from the
                        // stored record.
                        msg.onStatus(3);
                        msg.onText(record.getTranscriberResult());
                    }
                }
            }
        });
        return result;
    }

    protected void applyMessages(boolean reset, List<ChatMessage2> result, LoadCallback callback) {
        // Read before clearing: the list jumps to the end without animation only when it was empty
        // before this load, e.g. the first load of 20 items scrolls to position 19.
        final boolean bottom = adapter.getItemCount() == 0;
        if (reset) adapter.clearItems();
        // Pages hold older messages, so they go in at index 0; after a reset the page becomes the
        // whole list.
        adapter.addItems(0, result);
        if (bottom) {
            scrollToBottom(false);
        }
        if (callback != null) {
            callback.onLoaded(result);
        }
    }

    protected SessionDescription resolveSession(Context context, SessionDescription session) {
        SessionDescription newSession = ImEngine.getInstance(context).loadSession(session.sessionId, session.peerId);
        return newSession == null ? session : newSession;
    }

    protected void scrollToBottom(boolean smooth) {
        if (adapter == null) return;
        // The last index; an empty adapter gives -1 and returns without scrolling.
        final int count = adapter.getItemCount() - 1;
        if (count < 0) return;
        if (smooth) {
            recyclerView.smoothScrollToPosition(count);
        } else {
            recyclerView.scrollToPosition(count);
        }
    }

    protected void scrollToMessage(long sendTime, boolean highlight) {
        // When the message is not loaded, 100 older messages are fetched and the callback tries
        // again, so the search goes back page by page until it finds the message or gets an empty
        // page.
        int index = adapter.indexOfMessage(sendTime);
        if (index != -1) {
            recyclerView.scrollToPosition(index);
        } else {
            loadMessages(100, false, new ScrollToMessageCallback(this, sendTime, highlight));
        }
    }

    /**
     * True only when the last visible position equals itemCount - 1 - anchorIndex: with 10 items
     * and anchorIndex 1, the last visible index must be 8.
     */
    protected synchronized boolean isNearBottom(int anchorIndex) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (manager == null || adapter == null) return false;
        int lastPosition = manager.findLastVisibleItemPosition();
        return lastPosition == adapter.getItemCount() - 1 - anchorIndex;
    }

    private void updateLastMessage(final ChatInfoDetail message) {
        // Sends a session request only while the fragment is visible, added and resumed, and only
        // for messages whose sender token is not sessionId.
        if (getUserVisibleHint() && isAdded() && isResumed()) {
            if (!TextUtils.equals(message.getSenderToken(), session.sessionId)) {
                ImEngine.getInstance(getContext()).sendSessionRequest(session.peerId, message.getUpdateTime());
            }
        }
    }

    @Override
    public void onKeyboardShown(int delta) {
        // Showing and hiding the keyboard both scroll smoothly to the last message so it stays
        // visible.
        scrollToBottom(true);
    }

    @Override
    public void onKeyboardHidden(int delta) {
        scrollToBottom(true);
    }

    @Override
    public AudioPlayManager createAudioPlayer(MessageAdapter adapter) {
        // No audio player here; subclasses that play voice messages return one.
        return null;
    }

    protected void onMessageItemBound(ConversationRecord chatSession) {
    }

    @Override
    public void markVoicePlayed(ChatMessage2 message) {
    }

    @Override
    public void onItemClick(ChatMessage2 message, View host, View anchor) {
    }

    @Override
    public boolean onItemLongClick(ChatMessage2 message, View anchor) {
        return false;
    }

    @Override
    public void onContentLongClick(ChatMessage2 message, View host, View anchor) {
    }

    @Override
    public void onAvatarLongClick(ChatMessage2 message, View host, View anchor) {
    }

    @Override
    public void onAvatarClick(ChatMessage2 message, View host, View anchor) {
    }

    @Override
    public void onVoiceToTextResult(ChatMessage2 voiceMessage, Target<TranscribeOutcome> target) {
    }

    @Override
    public void onStrangerBound(ChatMessage2 message, SenderStrangerTarget target) {
    }

    @Override
    public void onSubscriberClick(SubscriberNumberMsgHolder.SubscriberNumberInfo status, SubscriberNumberMsgHolder holder) {
    }

    /**
     * Used by loadLatestMessages and the offline-pull reload to scroll smoothly to the end after
     * the page is applied.
     */
    static class ScrollToBottomCallback implements LoadCallback {
        final BaseChatFragment fragment;

        ScrollToBottomCallback(BaseChatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoaded(List<ChatMessage2> result) {
            fragment.scrollToBottom(true);
        }
    }

    /**
     * Retries scrollToMessage after each older page; the reverse field carries the highlight flag
     * back unchanged.
     */
    static class ScrollToMessageCallback implements LoadCallback {
        final BaseChatFragment fragment;
        final long messageTime;
        final boolean reverse;

        ScrollToMessageCallback(BaseChatFragment fragment,
                                        long messageTime, boolean reverse) {
            this.fragment = fragment;
            this.messageTime = messageTime;
            this.reverse = reverse;
        }

        @Override
        public void onLoaded(List<ChatMessage2> result) {
            // An empty page means no older history remains, so the lookup stops.
            if (result == null || result.isEmpty()) return;
            fragment.scrollToMessage(messageTime, reverse);
        }
    }

    /**
     * Called after applyMessages has put the loaded page into the adapter.
     */
    interface LoadCallback {
        void onLoaded(List<ChatMessage2> result);
    }

}
