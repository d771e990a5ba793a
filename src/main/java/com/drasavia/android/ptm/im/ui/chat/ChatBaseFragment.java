/*
 * Shows one chat session as a scrolling message list, using a session read from the fragment
 * arguments and refreshed from ChatManager. Pages of messages are queried on the getCache()
 * executor and merged into ChatMessageAdapter on the result callback; a one-permit fair semaphore
 * makes these loads run one after another. Pull-to-refresh prepends older pages, while initial,
 * sync-start and clear-session events replace the list with the newest 20. Live messages from
 * onMessage are appended through UiExecutor, and read receipts go out for other senders' messages.
 * initViews sets session, adapter and views, and most later methods rely on them; the empty hooks
 * are for subclasses.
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
import com.drasavia.android.util.CollectionUtils;
import com.drasavia.android.util.Converter;
import com.drasavia.android.ptm.base.BaseFragment;
import com.drasavia.android.ptm.base.DefaultTitleBar;
import com.drasavia.android.ptm.base.utils.Preferences;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionHolder;
import com.drasavia.android.ptm.storage.ChatRecordManager;
import com.drasavia.android.ptm.storage.model.Conversation;
import com.drasavia.android.ptm.storage.model.ImSessionInfo;
import com.drasavia.android.ptm.storage.model.MessageMeta;
import com.drasavia.android.ptm.im.ImResources.ImIds;
import com.drasavia.android.ptm.im.ImResources.ImLayouts;
import com.drasavia.android.ptm.im.dispatch.ChatManager;
import com.drasavia.android.ptm.im.dispatch.event.SyncMessageEvent;
import com.drasavia.android.ptm.im.dispatch.event.UserWrapper;
import com.drasavia.android.ptm.im.dispatch.listener.MessageListener;
import com.drasavia.android.ptm.im.dispatch.listener.SyncStateListener;
import com.drasavia.android.ptm.im.dispatch.query.MessageLoader;
import com.drasavia.android.ptm.im.ui.base.InterceptTouchLayout;
import com.drasavia.android.ptm.im.ui.base.ResizeableLayout;
import com.drasavia.android.ptm.im.ui.base.TitleBarTarget;
import com.drasavia.android.ptm.im.ui.chat.voice.playback.VoicePlaybackController;
import com.drasavia.android.ptm.im.ui.message.MessageFactory;
import com.drasavia.android.ptm.im.util.UiExecutor;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.ui.titlebar.TitleBarConfig;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerAvatarBinder;
import com.drasavia.ptm.contacts.biz.strangers.StrangerTask;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

abstract class ChatBaseFragment extends BaseFragment implements MessageListener, SyncStateListener, ChatMessageCallback {

    /**
     * Each background load acquires this before querying and the result callback releases it after
     * merging, so the next page query cannot read adapter.getMessage(0) until the previous page
     * has been inserted.
     */
    private final Semaphore loadLock = new Semaphore(1, true);
    protected ChatMessageAdapter adapter;
    protected SessionDescription session;
    protected ResizeableLayout resizeLayout;
    protected InterceptTouchLayout interceptLayout;
    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;

    @Override
    public TitleBarConfig getTitleBarView() {
        return getAppTitleBar();
    }

    /**
     * Stores the session under "extra_session", the key initViews reads back; attach the bundle as
     * the fragment's arguments.
     */
    public static Bundle newArguments(SessionDescription sessionDescription) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_session", sessionDescription);
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing false loads the peer's avatar into the title bar without first invalidating
        // cached stranger data.
        fetchStrangerInfo(false);
    }

    @Override
    protected int getLayoutId() {
        return ImLayouts.fragment_chat;
    }

    @Override
    protected void initViews(View rootView) {

        final Bundle bundle = getArguments();

        // With no arguments or no session there is nothing to show, so the activity is finished
        // and no views, listeners or loads are set up; later lifecycle methods check session for
        // null for this reason.
        if (bundle == null) {
            finishActivity();
            return;
        }

        // Gives the bundle this class's loader so it can unparcel the SessionDescription.
        bundle.setClassLoader(getClass().getClassLoader());
        session = bundle.getParcelable("extra_session");

        if (session == null) {
            finishActivity();
            return;
        }

        final Context ctx = rootView.getContext();
        // A session stored in ChatManager for the same session id and peer id replaces the one
        // passed in; otherwise the passed one is kept.
        session = resolveSession(ctx, session);

        // setup swipe refresh layout
        swipeRefresh = rootView.findViewById(ImIds.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Loads 20 messages older than the current first item without replacing (replace
                // false), then prepends them.
                loadMessages(20, false, null);
            }
        });

        resizeLayout = rootView.findViewById(ImIds.resize_layout);
        resizeLayout.setOnKeyboardChangeListener(new ResizeableLayout.KeyboardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Both keyboard changes scroll to the last message; only the shown height is
                // saved, under "keyboard_height".
                scrollToBottom(true);
                Preferences.with(getContext())
                        .put("keyboard_height", keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                scrollToBottom(true);
            }
        });

        recyclerView = rootView.findViewById(ImIds.recycler_view);

        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        // The adapter is kept in a field because scrollToBottom, queryMessages and
        // onMessagesLoaded read it directly.
        recyclerView.setAdapter(adapter = new ChatMessageAdapter(rootView.getContext(), this, session.sessionId));

        // 监听新消息以及会话状态变更
        ChatManager.getInstance(ctx)
                .registerMessageListener((MessageListener) this, true);

        ChatManager.getInstance(ctx)
                .registerSyncStateListener((SyncStateListener) this, true);

        // Registration activates the UserWrapper and SessionHolder subscribers below.
        EventBus.getDefault()
                .register(this);

        // fetch new chat message immediately
        loadInitialMessages();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (session == null) {
            return;
        }
        // Enter and leave calls are paired with resume and pause; both are skipped when initViews
        // found no session.
        ChatManager.getInstance(getContext()).enterSession(session.sessionId, session.peerId);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (session == null) {
            return;
        }
        ChatManager.getInstance(getContext()).leaveSession(session);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSyncSessionConfigEvent(UserWrapper event) {
        // Forwards the event's session info to onExtraMessage, which does nothing here.
        onExtraMessage(event.getUser());
    }

    protected void onExtraMessage(ImSessionInfo sessionInfo) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleClearSessionEvent(SessionHolder description) {
        // A clear-session event reloads the newest 20 messages, replacing the list, once an
        // adapter is attached.
        final ChatMessageAdapter adapter = (ChatMessageAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // fetch new chat message immediately
            loadInitialMessages();
        }
    }

    @Override
    public void onMessage(final Conversation conversation, MessageMeta meta) {

        // 非目标会话
        if (!TextUtils.equals(this.session.peerId, conversation.getPeerId())) {
            // Messages are matched to this screen by peer id only.
            return;
        }

        // After addMessage the count has grown, so isNearBottom(1) checks the previously last
        // item: with 10 items and item 9 visible, the 11th arrives, bottom becomes 11-1-1 = 9, and
        // the list scrolls. Own messages always scroll.
        UiExecutor.post(new Runnable() {
            @Override
            public void run() {
                // 添加消息
                adapter.addMessage(MessageFactory.toMessage(conversation, session));

                // 滚动到底部
                if (TextUtils.equals(conversation.getSenderId(), session.sessionId) // 当前用户发布
                        || isNearBottom(1)) { // at near bottom
                    scrollToBottom(true);
                }
            }
        });

        // 发送消息回执
        sendReadReceipt(conversation);

    }

    /**
     * Default handlers do nothing; subclasses override the ones they need.
     */
    @Override
    public void onMessageAction(ChatMessage message) {

    }

    @Override
    public void onStatusChanged(ChatView.ChatViewState status, ChatView source) {

    }

    @Override
    public void onAvatarClicked(ChatMessage message, View avatarView, View messageView) {

    }

    @Override
    public void onAvatarLongClicked(ChatMessage message, View avatarView, View bubbleView) {
        
    }

    @Override
    public void onBubbleClicked(ChatMessage message, View bubbleView, View avatarView) {

    }

    @Override
    public void onBubbleLongClicked(ChatMessage message, View bubbleView, View avatarView) {

    }

    @Override
    public boolean onMessageLongPress(ChatMessage message, View messageView) {
        return false;
    }

    @Override
    public VoicePlaybackController createVoicePlayer(ChatMessageAdapter adapter) {
        // No voice player is provided by default.
        return null;
    }

    @Override
    public void onStrangerAccepted(ChatMessage message, SenderStrangerTarget accepted) {}

    @Override
    public void onSyncStateChanged(boolean running) {

        // Only the start of a sync acts; the end is ignored.
        if (!running) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        // 同步新消息
        long lastSeq = ChatRecordManager.getInstance(context)
                .getMessageStore()
                .getLastSeq(session.sessionId, session.peerId);

        // Asks, via EventBus, for messages after the highest stored sequence for this session and
        // peer.
        SyncMessageEvent syncEvent = new SyncMessageEvent(
                session.peerId, lastSeq, 1);

        // fetch initial messages
        EventBus.getDefault().post(syncEvent);
        // Reloads the newest 20, replacing the list; the extra smooth scroll is requested only if
        // the last item was visible before the reload.
        loadMessages(20, true, isNearBottom(0) ? new ScrollToBottomCallback(this) : null);

    }

    @Override
    public void onSyncReset() {

    }

    public DefaultTitleBar getAppTitleBar() {
        // getTitleBarView is overridden to call this method, so it must use the super version to
        // avoid recursing.
        assert super.getTitleBarView() != null;
        return (DefaultTitleBar) super.getTitleBarView();
    }

    protected void reloadStrangerInfo() {
        fetchStrangerInfo(true);
    }

    protected void fetchStrangerInfo(boolean reload) {

        StrangerTask task = new StrangerTask(session);

        // A reload drops the cached stranger result for this session before loading again into a
        // TitleBarTarget.
        if (reload) {
            StrangerAvatarBinder.invalidate(task);
        }

        StrangerAvatarBinder.load(Glide.with(this),
                task, new TitleBarTarget(r()));

    }

    protected void loadInitialMessages() {
        // Replaces the list with the newest 20 messages and smoothly scrolls to the end once they
        // are merged.
        loadMessages(20, true, new ScrollToBottomCallback(this));
    }

    protected void loadMessages(final int count, final boolean replace, final MessagesLoadCallback callback) {

        final Context ctx = getContext();
        // Without a context nothing is submitted, so the refresh spinner is left as it is.
        if (ctx == null) {
            return;
        }

        getCache().submit(new Callable<List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call() throws Exception {
                // 加锁以防止重复添加历史消息
                loadLock.acquire();
                // Runs on the background executor while holding the permit.
                return loadMessageItems(ctx, count, replace);
            }
        }, new AsyncCallback<List<ChatMessage>>() {
            @Override
            public void onResult(List<ChatMessage> chatMessages, Exception error) {

                // The spinner stops whether the load failed or succeeded.
                swipeRefresh.setRefreshing(false);

                if (error != null) {
                    handleException(error);
                } else {
                    assert chatMessages != null;
                    onMessagesLoaded(replace, chatMessages, callback);
                }

                // 消息加载结束，释放锁
                loadLock.release();

            }
        });

    }

    protected List<Conversation> queryMessages(Context ctx, int count, boolean replace) {
        // With replace the query starts at Long.MAX_VALUE, giving the newest messages; otherwise
        // it starts at the time of the first shown item, so a first item at time 1000 and count 20
        // give load(1000, 20) for the page before it.
        ChatMessage lastMessage = replace ? null : adapter.getMessage(0);
        long originId = lastMessage == null ? Long.MAX_VALUE : lastMessage.getTime();

        return new MessageLoader(ctx, session.sessionId, session.peerId)
                .load(originId, count);
    }
    
    protected List<ChatMessage> loadMessageItems(Context ctx, int count, boolean replace) {
        // 分段查询消息
        List<Conversation> conversations = queryMessages(ctx, count, replace);
        // 转换为消息对象
        return CollectionUtils.map(conversations, new Converter<Conversation, ChatMessage>() {
            @Override
            public ChatMessage convert(Conversation conversation) {
                // Every row is converted with the current session.
                return MessageFactory.toMessage(conversation, session);
            }
        });
    }

    protected void onMessagesLoaded(boolean replace, List<ChatMessage> loaded, MessagesLoadCallback callback) {
        // 添加消息到列表
        boolean initialLoaded = adapter.getItemCount() == 0;

        // 刷新所有消息
        if (replace) {
            adapter.clearMessages();
        }

        // 添加消息
        adapter.addMessages(0, loaded);

        // 初始化加载列表后，滚动到最后一条
        if (initialLoaded) {
            // The page is inserted at index 0, above existing items, matching the older-first
            // paging of queryMessages; only the first fill jumps to the end without animation.
            scrollToBottom(false);
        }

        // 消息加载回调
        if (callback != null) {
            callback.onLoaded(loaded);
        }
    }

    protected SessionDescription resolveSession(Context ctx, SessionDescription local) {
        // 查询最新的会话描述
        SessionDescription resolved = ChatManager.getInstance(ctx)
                .findSession(local.sessionId, local.peerId);
        // 有结果优先使用
        return resolved != null ? resolved : local;
    }

    protected void scrollToBottom(boolean smooth) {

        // adapter is null before initViews, in which case nothing is scrolled.
        ChatMessageAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }

        // An empty list gives -1, so nothing is scrolled.
        int bottom = adapter.getItemCount() - 1;
        if (bottom < 0) {
            return;
        }

        if (smooth) {
            recyclerView.smoothScrollToPosition(bottom);
        } else {
            recyclerView.scrollToPosition(bottom);
        }

    }

    protected void scrollToMessage(long time, boolean up) {
        int index = adapter.indexOfMessage(time);
        if (index != -1) {
            recyclerView.scrollToPosition(index);
        } else {
            // 加载更早的消息后重试
            loadMessages(100, false, new ScrollToMessageCallback(this, time, up));
        }
    }

    private boolean isNearBottom(int offset) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();

        if (layoutManager != null && adapter != null) {
            // Compares the last visible position with itemCount - offset - 1: offset 0 means the
            // last item is visible, while offset 1 accepts the item just before a newly added one.
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // 粗略判断是否到底部
            int bottom = adapter.getItemCount() - offset - 1;
            // at near bottom
            return lastVisibleItem == bottom;
        }

        return false;
    }

    private void sendReadReceipt(Conversation conversation) {
        // A receipt is sent only while the fragment is visible, added and resumed, and only for
        // messages whose sender id differs from session.sessionId.
        if (getUserVisibleHint() && isAdded() && isResumed()
                && !TextUtils.equals(conversation.getSenderId(), session.sessionId) // 其他用户发送的消息
                ) {
            ChatManager.getInstance(getContext()).sendReadReceipt(session.peerId, conversation.getMessageId());
        }
    }

    static class ScrollToBottomCallback implements MessagesLoadCallback {

        final ChatBaseFragment fragment;

        ScrollToBottomCallback(ChatBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onLoaded(List<ChatMessage> loaded) {
            // Smoothly scrolls to the end after the page has been merged.
            fragment.scrollToBottom(true);
        }
    }

    /**
     * Looks for the message again after each non-empty page is loaded. The up flag is only carried
     * along.
     */
    static class ScrollToMessageCallback implements MessagesLoadCallback {

        final ChatBaseFragment fragment;

        final long time;
        final boolean up;

        ScrollToMessageCallback(ChatBaseFragment fragment, long time, boolean up) {
            this.fragment = fragment;
            this.time = time;
            this.up = up;
        }

        @Override
        public void onLoaded(List<ChatMessage> loaded) {
            if (!loaded.isEmpty()) {
                fragment.scrollToMessage(time, up);
            }
        }
    }

    /**
     * Invoked from onMessagesLoaded after the page has been added to the adapter, on the load's
     * result callback.
     */
    interface MessagesLoadCallback {
        void onLoaded(List<ChatMessage> loaded);
    }

}
