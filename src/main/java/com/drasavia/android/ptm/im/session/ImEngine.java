/*
 * Holds the single instant-messaging engine. It wires one Connection to its interceptors and
 * per-command packet handlers, relays connection lifecycle callbacks to session listeners on the
 * UI thread, and stores, sends and resends chat messages through the message DAO. Outgoing
 * messages follow one path: a row is written with send status 0, listeners are told, a request
 * keyed by the row id is queued on the RequestDispatcher, and a SendTimeoutTask is posted for five
 * minutes later. Login runs only in the main process. Once logged in, the engine sends the highest
 * stored user message id and requeues the owner's pending messages.
 */
package com.drasavia.android.ptm.im.session;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drasavia.android.components.Logger;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseApi;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.db.schema.DatabaseException;
import com.drasavia.android.ptm.data.model.ChatInfo;
import com.drasavia.android.ptm.data.model.ChatInfoDetail;
import com.drasavia.android.ptm.data.model.ContactInfo;
import com.drasavia.android.ptm.data.model.SessionInfo;
import com.drasavia.android.ptm.data.model.UserCard;
import com.drasavia.android.ptm.im.connection.CaptureCallback;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.ConnectionCallback;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketCallback;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.connection.PacketResult;
import com.drasavia.android.ptm.im.connection.ResponseInterceptor;
import com.drasavia.android.ptm.im.connection.SessionHandler;
import com.drasavia.android.ptm.im.executor.ImLoginInfo;
import com.drasavia.android.ptm.im.executor.UiThread;
import com.drasavia.android.ptm.im.json.SessionApi;
import com.drasavia.android.ptm.im.event.SyncSessionChangedEvent;
import com.drasavia.android.ptm.im.b.handler.ArrivedMessageHandler;
import com.drasavia.android.ptm.im.b.handler.DatabaseMessageListener;
import com.drasavia.android.ptm.im.b.handler.ListenerDispatchHandler;
import com.drasavia.android.ptm.im.b.handler.MaxUserMsgIdHandler;
import com.drasavia.android.ptm.im.b.handler.MessageStatusHandler;
import com.drasavia.android.ptm.im.b.handler.OfflineMessageSyncer;
import com.drasavia.android.ptm.im.session.handler.SystemNotifyDispatcher;
import com.drasavia.android.ptm.im.intercept.AuthInterceptor;
import com.drasavia.android.ptm.im.intercept.MessageSendInterceptor;
import com.drasavia.android.ptm.im.session.intercept.TraceInterceptor;
import com.drasavia.android.ptm.im.b.listener.ConnectionListener;
import com.drasavia.android.ptm.im.b.listener.MessageArrivedListener;
import com.drasavia.android.ptm.im.b.listener.OfflineMessageListener;
import com.drasavia.android.ptm.im.session.notify.ContactLookupHandler;
import com.drasavia.android.ptm.im.session.notify.ContactSyncHandler;
import com.drasavia.android.ptm.im.session.notify.ContactUpdateHandler;
import com.drasavia.android.ptm.im.session.notify.MessageReadHandler;
import com.drasavia.android.ptm.im.session.notify.MessageReceiveHandler;
import com.drasavia.android.ptm.im.session.notify.NewContactHandler;
import com.drasavia.android.ptm.im.session.notify.NoticeHandler;
import com.drasavia.android.ptm.im.session.notify.SessionStateHandler;
import com.drasavia.android.ptm.im.session.notify.StrangerEventHandler;
import com.drasavia.android.ptm.im.session.notify.SyncContactsHandler;
import com.drasavia.android.ptm.im.session.outgoing.OutgoingMessage;
import com.drasavia.android.ptm.im.session.request.CallbackRequest;
import com.drasavia.android.ptm.im.session.request.MaxMsgIdRequest;
import com.drasavia.android.ptm.im.session.request.SendRequest;
import com.drasavia.android.ptm.im.session.request.SessionRequest;
import com.drasavia.android.ptm.im.session.request.SyncRequest;
import com.drasavia.android.ptm.im.session.url.DefaultUrlBuilder;
import com.drasavia.android.ptm.im.session.url.UrlBuilder;
import com.drasavia.ptm.account.service.AccountPrefs;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.dxw.android.util.ProcessUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时通引擎
 */
public class ImEngine extends BaseApi implements ConnectionCallback, PacketCallback {
    /**
     * 1000 * 5 * 60 = 300000 ms, which is five minutes. It is the delay before SendTimeoutTask
     * checks whether a queued message is still pending.
     */
    private static final long timeoutMillis = 1000L * 5 * 60;

    static {
        TextUtils.equals("release", "release");
    }

    @SuppressLint("StaticFieldLeak")
    private static ImEngine instance;

    /**
     * Synchronized on the class, so log lines from the send, resend and timeout paths are appended
     * one at a time.
     */
    public synchronized static void writeDebugLog(String log) {
        Logger.appendLog("/mnt/sdcard/im_teacher.txt", log);
    }

    /**
     * Lazily creates the singleton. It keeps the application context, so the static field never
     * pins an Activity. After the first call the context argument is ignored.
     */
    public synchronized static ImEngine getInstance(Context context) {
        if (instance == null) {
            instance = new ImEngine(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every request, handler and interceptor in this class goes through this one connection. The
     * engine registers itself as its callback in the constructor.
     */
    private final Connection connection = new Connection();
    /**
     * Holds the connection-state listeners set through setSessionListener. Every lifecycle method
     * here reports through it.
     */
    private final EventDispatcher eventDispatcher;
    /**
     * This same set is handed to the send interceptor, the arrival handler and the database
     * listener, and insertAndSend also notifies it.
     */
    private final MessageListenerSet messageListeners;
    /**
     * Queues SendRequest, CallbackRequest and SyncRequest on the shared connection. Login-time
     * requests bypass it and are sent on the connection directly.
     */
    private final RequestDispatcher syncQueue;
    /**
     * Serves three roles: it handles "pull_all_session" packets, performs the offline sync in
     * beforeLogin, and holds the pull listeners.
     */
    private final OfflineMessageSyncer sessionPuller;
    private final MessageStatusHandler messageSender;

    protected ImEngine(Context context) {
        super(context);
        // The callback is set before any handler is registered, so lifecycle events reach this
        // engine from the first connect.
        connection.setCallback(this);
        eventDispatcher = new EventDispatcher();
        messageListeners = new MessageListenerSet();
        syncQueue = new RequestDispatcher(connection);
        sessionPuller = new OfflineMessageSyncer(context);
        messageSender = new MessageStatusHandler(context);

        // Interceptors are added in this order: send, then trace, then auth. Any added later
        // through addInterceptor come after these.
        connection.addInterceptor(new MessageSendInterceptor(context, messageListeners));
        connection.addInterceptor(new TraceInterceptor());
        connection.addInterceptor(new AuthInterceptor(context));

        connection.registerHandler("pull_all_session", sessionPuller);
        // "msg_send" and "msg_at" share one MessageStatusHandler instance.
        connection.registerHandler("msg_send", messageSender);
        connection.registerHandler("msg_at", messageSender);
        connection.registerHandler("msg_receive", new ArrivedMessageHandler(context, messageListeners));
        connection.registerHandler("msg_read_receipt", new MaxUserMsgIdHandler(context));
        // System-notify packets fan out to this fixed list of listeners. The
        // DatabaseMessageListener at its head also gets the shared message listener set.
        connection.registerHandler("msg_sys_notify", new ListenerDispatchHandler(context, Arrays.asList(
                new DatabaseMessageListener(context, messageListeners),
                new ContactUpdateHandler(context),
                new StrangerEventHandler(context),
                new ContactSyncHandler(context),
                new SyncContactsHandler(context),
                new NewContactHandler(context),
                new ContactLookupHandler(context),
                new SessionStateHandler(context))
        ));

        connection.registerHandler("sys_notify", new SystemNotifyDispatcher(Arrays.asList(
                new MessageReadHandler(context),
                new MessageReceiveHandler(context),
                new NoticeHandler(context))
        ));
    }

    public void addSessionHandlers(SessionHandler... handlers) {
        connection.addSessionHandlers(handlers);
    }

    public void addPacketHandlers(PacketHandler... handlers) {
        connection.addPacketHandlers(handlers);
    }

    public void addInterceptor(ResponseInterceptor interceptor) {
        connection.addInterceptor(interceptor);
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    /**
     * A login from any other process is dropped without notifying listeners or reporting.
     */
    public void login(long userId, String userToken, String ownerId, int clientType) {
        // Only the main process connects
        if (!TextUtils.equals(ProcessUtils.getProcessName(getContext()), getContext().getPackageName())) {
            return;
        }

        // Listeners are told about the login on the UI thread, before it is sent. They are told
        // even if the send throws.
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                eventDispatcher.notifyConnecting(ImEngine.this);
            }
        });

        try {
            // The packet carries userId and the user token. The token is what beforeLogin,
            // onLoggedIn and sendMaxMsgId later read back from it.
            connection.login(new SendPacket(userId, userToken), ownerId, clientType, this);
        } catch (Exception e) {
            // Failures are reported and swallowed, so the caller gets no exception. Listeners have
            // already been told the engine is connecting.
            AppDelegateProxy.from(getContext()).getAccountInfo().reportError(e);
        }
    }

    public void disconnect() {
        if (connection != null) {
            connection.close();
            // Listeners are notified on the calling thread here. onDisconnected, by contrast,
            // posts its notification to the UI thread.
            eventDispatcher.notifyDisconnected(this);
        }
    }

    public void setSessionListener(ConnectionListener listener, boolean action) {
        eventDispatcher.setListener(listener, action);
        // A newly added listener gets the current state at once through syncSessions. Removing a
        // listener triggers nothing.
        if (action) {
            syncSessions();
        }
    }

    public void syncSessions() {
        eventDispatcher.notifyState(this);
    }

    public void setMessageListener(MessageArrivedListener listener, boolean action) {
        messageListeners.setListener(listener, action);
    }

    public void setPullListener(OfflineMessageListener listener, boolean action) {
        sessionPuller.updateListener(listener, action);
    }

    @Override
    public boolean beforeLogin(Connection connection, Packet login) {
        // The login must be a SendPacket. The cast sits outside the try, so a wrong type throws
        // here instead of being reported.
        SendPacket packet = (SendPacket) login;
        Context context = getContext();
        try {
            // Offline messages are pulled with the user token before login proceeds. The return
            // value tells the connection whether that pull succeeded.
            sessionPuller.syncMessages(packet.getUserToken());
            return true;
        } catch (Exception e) {
            AppDelegateProxy.from(context).getAccountInfo().reportError(e);
            return false;
        }
    }

    @Override
    public void onLoggedIn(Connection connection, Packet login) {
        // The UI notification is only posted. sendMaxMsgId and resendMessage run now, on the
        // callback thread.
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                eventDispatcher.notifyConnected(ImEngine.this);
            }
        });
        SendPacket sendPacket = (SendPacket) login;
        // The highest stored user message id goes out first. Pending messages are then requeued
        // under the same token.
        sendMaxMsgId(connection, sendPacket);
        resendMessage(sendPacket.getUserToken());
    }

    @Override
    public void onConnectFailed(Connection connection) {
        Log.i("IMEngine", "IMEngine failed");
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                eventDispatcher.notifyConnectFailed(ImEngine.this);
            }
        });
    }

    @Override
    public void onDisconnected(Connection connection) {
        Log.i("IMEngine", "IMEngine disconnected");
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                eventDispatcher.notifyDisconnected(ImEngine.this);
            }
        });
    }

    /**
     * Throws JSONException if the response has no "sessionKey". A missing "sessionTags" counts as
     * tag 0 (a single chat).
     */
    public SessionDescription buildSessionDescription(String peerId) throws JSONException, ApiException2 {
        SessionApi sessionApi = new SessionApi();
        // The session key and its tags come from the server response, not from local storage.
        JSONObject data = sessionApi.createSingleSession(peerId);
        // The owner is the current IM token from AccountPrefs. peerId is passed both as the extra
        // value and as the peer.
        return SessionDescription.createWithExtra(AccountPrefs.getImToken(getContext()), data.getString("sessionKey"), SessionFlags.toFlag(data.optInt("sessionTags")), peerId);
    }

    public void resendMessage(final String ownerId) {
        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        // Uses the same query as checkSendTimeouts. Each message found is requeued under its
        // existing row id, and a new five-minute timeout is scheduled for it.
        CollectionUtils.forEachQuietly(messageDao.getMessagesForSession(ownerId, ownerId, 0), new Consumer<ChatInfo>() {
            @Override
            public void accept(ChatInfo message) {
                writeDebugLog("Resend message: " + message.getId());
                resendStored(message);
            }
        });
    }

    public void insertAndSend(SessionDescription descriptor, OutgoingMessage msg) throws DatabaseException {
        // The descriptor's flags become the stored message type.
        UserCard userCard = new UserCard(descriptor.sessionId, descriptor.peerId, descriptor.type, descriptor.extra, SessionFlags.toMessageType(descriptor.flags));
        // Throws DatabaseException before any listener is told or any request is queued if the
        // insert yields no id.
        ChatInfoDetail message = insertMessage(userCard, msg);
        messageListeners.onMessage(message, userCard);
        // The request is keyed by the new row id. This is the same id the timeout task later uses
        // to look the row up.
        SendRequest request = new SendRequest(msg, message.getId());
        syncQueue.enqueue(request);
        UiThread.post(new SendTimeoutTask(getContext(), message.getId()), timeoutMillis);
    }

    public boolean resendStoredMessage(ChatInfo message, OutgoingMessage msg) {
        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        // The row is reset to pending and takes the new message's extra data. It is requeued only
        // if the update changed at least one row; otherwise nothing is sent and false is returned.
        message.setSendStatus(0);
        message.setExtraData(msg.getExtra().toString());
        long messageId = message.getId();
        boolean updated = messageDao.update(messageId, message) > 0;
        if (updated) {
            SendRequest request = new SendRequest(msg, messageId);
            syncQueue.enqueue(request);
            UiThread.post(new SendTimeoutTask(getContext(), messageId), timeoutMillis);
            return true;
        }
        return false;
    }

    public boolean resendById(SessionDescription descriptor, long messageId) throws DatabaseException {

        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        // The original row is read first, then deleted. insertAndSend stores the message again as
        // a new row with a new id, so any timeout task still pending for the old id finds no row
        // and does nothing.
        ChatInfo message = messageDao.getChatInfo(messageId);
        int mark = messageDao.delete(messageId);
        // If no row was deleted, nothing is sent and false is returned.
        if (mark > 0) {
            message.setSendStatus(0);
            message.setLocalTime(System.currentTimeMillis());
            message.setServerTime(message.getLocalTime());
            OutgoingMessage outgoingMessage = buildOutgoingMessage(message);
            insertAndSend(descriptor, outgoingMessage);
            return true;
        }

        return false;
    }

    private boolean resendStored(ChatInfo message) {
        // Unlike resendById, this keeps the existing row and id and writes nothing to the
        // database. It always returns true.
        OutgoingMessage msg = buildOutgoingMessage(message);
        SendRequest request = new SendRequest(msg, message.getId());
        syncQueue.enqueue(request);
        UiThread.post(new SendTimeoutTask(getContext(), message.getId()), timeoutMillis);
        return true;
    }


    public void markSessionRead(SessionDescription descriptor) {
        // The server is told first, then local unread flags are cleared and a session-changed
        // event is posted.
        clearUnread(descriptor.sessionId, descriptor.peerId);
        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        messageDao.clearUnreadFlags(descriptor.sessionId, descriptor.peerId);
        EventBus.getDefault().post(new SyncSessionChangedEvent(descriptor));
    }

    public void updateSessionState(SessionDescription descriptor, int flags) {
        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        // Deletes the session's stored messages matching flags, then posts the same change event
        // as markSessionRead.
        messageDao.clearMessages(descriptor.sessionId, descriptor.peerId, flags);
        EventBus.getDefault().post(new SyncSessionChangedEvent(descriptor));
    }

    public void sendSessionRequest(String sessionId, long maxMsgId) {
        connection.send(new SessionRequest(maxMsgId, sessionId));
    }

    public void clearUnread(final String sessionId, final String peerId) {
        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        // Example: a session with no stored messages has a max sequence of 0, so no request is
        // sent. The request is sent for peerId with the highest sequence found.
        long maxId = messageDao.getMaxSeq(sessionId, peerId);
        if (maxId > 0) {
            sendSessionRequest(peerId, maxId);
        }
    }

    /**
     * Clears the unread flag of the first message after messageId. Returns false if there is none
     * or no row was updated.
     */
    public boolean updateMessageStatus(String sessionId, String peerId, long messageId) {
        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        ChatInfo message = messageDao.getMessageAfter(sessionId, peerId, messageId);
        boolean result = false;
        if (message != null) {
            message.setUnread(0);
            // Returns true only if the DAO reports at least one updated row.
            result = messageDao.update(message.getId(), message) > 0;
        }
        return result;
    }

    public void resetSessionStatus() {
        Context context = getContext();
        // Acts on the messages of the current IM token.
        String ownerId = AccountPrefs.getImToken(context);
        MessageDataSource messageDao = DaoFactory.getInstance(context).getMessageDao();
        messageDao.markRead(ownerId, 2, -1);
    }

    /**
     * Runs each timeout check now, on the calling thread. Every message for the owner still at
     * send status 0 is marked failed without waiting five minutes.
     */
    public void checkSendTimeouts() {
        final Context context = getContext();
        String ownerId = AccountPrefs.getImToken(context);
        MessageDataSource messageDao = DaoFactory.getInstance(context).getMessageDao();
        CollectionUtils.forEachQuietly(messageDao.getMessagesForSession(ownerId, ownerId, 0), new Consumer<ChatInfo>() {
            @Override
            public void accept(ChatInfo message) {
                // Each task rereads its row. A message that has already left status 0 is left
                // unchanged.
                new SendTimeoutTask(context, message.getId()).run();
            }
        });
    }

    public void markVoicePlayed(String sessionKey, long userMsgId, final long messageId, final CaptureCallback callback) {
        CallbackRequest request = new CallbackRequest(sessionKey, userMsgId);
        // The wrapping callback is run through UiThread.executor.
        syncQueue.enqueue(request, UiThread.executor, new CaptureCallback() {
            @Override
            public void onResult(PacketResult result) {
                // On success, the local row is set to status 1 before the caller's callback runs.
                // The caller's callback is invoked on success and on failure alike.
                if (result.isSuccess()) {
                    MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
                    messageDao.updateStatus(messageId, 1);
                }
                callback.onResult(result);
            }
        });
    }

    public void revokeMessage(String sessionKey, long sessionMsgId) throws SendException {
        SyncRequest sr = new SyncRequest(sessionKey, sessionMsgId);
        // The result comes back directly, so the caller gets an answer before this returns. A
        // failure becomes a SendException carrying the result's error message. Local rows are not
        // changed here.
        PacketResult result = syncQueue.sendAndWait(sr);
        if (!result.isSuccess()) {
            throw new SendException(result.getErrorMessage());
        }
    }

    public void resendMessages(List<ChatInfo> messageList, final SessionDescription descriptor) {
        // retryMessage reports its own database errors, so one failed insert does not stop the
        // rest of the list.
        CollectionUtils.forEachQuietly(messageList, new Consumer<ChatInfo>() {
            @Override
            public void accept(ChatInfo message) {
                retryMessage(message, descriptor);
            }
        });
    }

    public SessionDescription loadSession(String ownerId, String sessionId) {
        SessionInfo session = DaoFactory.getInstance(getContext()).getSessionDao().getSessionInfo(ownerId, sessionId);
        if (session != null) {
            // Maps the stored session onto a descriptor. Tags become flags the same way
            // buildSessionDescription does it, and the target user token becomes the peer. Returns
            // null when nothing is stored.
            return new SessionDescription(session.getOwnerId(), session.getSessionKey(),
                    session.getSessionType(), SessionFlags.toFlag(session.getSessionTags()),
                    session.getTargetUserToken());
        }
        return null;
    }

    /**
     * Returns null unless the session has both a forward URL and a fallback URL.
     */
    public ImLoginInfo loadSessionInfo(String ownerId, String sessionId) {
        ContactInfo contactInfo = DaoFactory.getInstance(getContext()).getSessionDao().getContactInfo(ownerId, sessionId);
        if (contactInfo != null && !TextUtils.isEmpty(contactInfo.getForwardUrl()) && !TextUtils.isEmpty(contactInfo.getFallbackUrl())) {
            return new ImLoginInfo(contactInfo);
        }
        return null;
    }

    private void retryMessage(ChatInfo message, SessionDescription descriptor) {
        // Each retried message is a new message aimed at descriptor.peerId. The fresh random UUID
        // becomes the content of its new row in insertMessage.
        OutgoingMessage msg = buildOutgoingMessage(message);
        msg.setPeerId(descriptor.peerId);
        msg.setUuid(UUID.randomUUID().toString());
        // For these four content types, the message is sent as type 1 with the stored URL as its
        // payload, in place of the original content.
        if (message.getContentType() == 3 || message.getContentType() == 8
                || message.getContentType() == 10 || message.getContentType() == 6) {
            msg.setType(1);
            msg.setPayload(message.getUrl());
        }
        try {
            insertAndSend(descriptor, msg);
        } catch (DatabaseException e) {
            // Reported and not rethrown, so resendMessages can go on to the next message.
            AppDelegateProxy.from(getContext()).getAccountInfo().reportError(e);
        }
    }

    /**
     * Builds and stores the row for an outgoing message, then returns the stored detail rather
     * than the ChatInfo built here. The uuid goes in as content, the owner as sender, send status
     * starts at 0, and the outgoing type is stored as the content type.
     */
    private ChatInfoDetail insertMessage(UserCard userCard, OutgoingMessage message) throws DatabaseException {

        UrlBuilder builder = new DefaultUrlBuilder();

        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setOwnerId(userCard.getOwnerId());
        chatInfo.setContent(message.getUuid());
        chatInfo.setSenderToken(userCard.getOwnerId());
        // The session key is stored in the sessionKey field; buildOutgoingMessage reads it back
        // from there.
        chatInfo.setSessionKey(message.getPeerId());
        chatInfo.setSendStatus(0);
        chatInfo.setContentType(message.getType());
        chatInfo.setExtraData(message.getExtra().toString());

        // The URL is built before the local time is set. It uses only the msg type, content type
        // and extra data.
        chatInfo.setUrl(builder.build(getContext(), chatInfo.getMsgType(), chatInfo.getContentType(), chatInfo.getExtraData()));
        chatInfo.setLocalTime(System.currentTimeMillis());
        chatInfo.setServerTime(chatInfo.getLocalTime());

        // For type 6, the source is kept in tagName. buildOutgoingMessage parses it back into
        // attachments when a stored message with content type 6 is rebuilt.
        if (message.getType() == 6) {
            chatInfo.setTagName(message.getSource().toString());
        }

        // Session type 1 sets the row state to 1. Other session types leave the state unset.
        if (userCard.getSessionType() == 1) {
            chatInfo.setState(1);
        }

        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        chatInfo.setId(messageDao.insertMessage(chatInfo, userCard));

        // An id of 0 or less means the insert failed. Nothing has been notified or queued yet at
        // this point.
        if (chatInfo.getId() <= 0) {
            throw new DatabaseException("Insert data failed");
        }

        return messageDao.getAttachmentById(chatInfo.getId());
    }

    /**
     * Rebuilds an outgoing message from the fields insertMessage wrote: the session key, the
     * content, the content type and the extra data.
     */
    private OutgoingMessage buildOutgoingMessage(ChatInfo message) {
        OutgoingMessage msg = new OutgoingMessage(message.getSessionKey(), message.getContent(),
                message.getContentType(), message.getExtraData());
        if (message.getContentType() == 6 && message.getTagName() != null) {
            try {
                msg.setAttachments(new JSONArray(message.getTagName()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    private void sendMaxMsgId(Connection connection, SendPacket packet) {
        MessageDataSource messageDao = DaoFactory.getInstance(getContext()).getMessageDao();
        // The highest stored user message id for the token goes straight onto the connection,
        // bypassing the request queue.
        long maxMsgId = messageDao.getMaxUserMsgId(packet.getUserToken());
        MaxMsgIdRequest request = new MaxMsgIdRequest();
        request.setMaxMsgId(maxMsgId);
        connection.send(request);
    }
}
