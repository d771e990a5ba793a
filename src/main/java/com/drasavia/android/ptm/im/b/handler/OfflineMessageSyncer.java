/*
 * Keeps the local message store in step with the server. A pushed packet is handled as one page of
 * new messages. For a session key, syncMessages pulls the history once per mobile-number
 * preference store, then modified and new messages, each page by page until a page comes back
 * empty. Every page is parsed, passed to a ContactUpdateHandler, then has its attachments saved or
 * deleted according to its sync type, and new notifiable bundles go to the handler list.
 * Registered listeners hear begin and finished calls, and fetchState lets a late listener learn
 * about a running or finished history run.
 */
package com.drasavia.android.ptm.im.b.handler;

import android.content.Context;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.MessageDataSource;
import com.drasavia.android.ptm.data.model.SessionBundle;
import com.drasavia.android.ptm.im.connection.Connection;
import com.drasavia.android.ptm.im.connection.Packet;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.json.SessionApi;
import com.drasavia.android.ptm.im.session.SessionInfo;
import com.drasavia.android.ptm.im.b.listener.OfflineMessageListener;
import com.drasavia.android.ptm.im.session.notify.ContactUpdateHandler;
import com.drasavia.android.ptm.im.session.notify.SessionStateHandler;
import com.drasavia.android.ptm.im.b.parse.MessageParser;
import com.drasavia.android.ptm.im.session.util.ChatUtils;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.service.ChatClassSync;
import com.drasavia.ptm.contacts.service.ChatGroupsSync;
import com.drasavia.ptm.contacts.service.FriendsSync;
import com.drasavia.ptm.contacts.service.RemarksSync;
import com.drasavia.ptm.contacts.service.RuleConfigsSync;
import com.drasavia.ptm.contacts.service.SubscriberSyncService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class OfflineMessageSyncer implements PacketHandler {

    private final Context context;
    private final MessageDataSource database;
    private final SessionApi remoteApi;

    /**
     * History-run state, holding one of the FETCH_STATE values; it is set only in syncHistory and
     * read when a listener is added.
     */
    private final AtomicInteger fetchState = new AtomicInteger(0);
    /**
     * Receives bundles of new, notifiable messages through dispatchToHandlers.
     */
    private final List<MessageListener> handlers;
    /**
     * A separate ContactUpdateHandler from the one in handlers; storeMessages feeds it pages of
     * every sync type.
     */
    private final ContactUpdateHandler messageWriter;

    /**
     * A HashSet, so adding the same listener twice keeps one entry and a single removal drops it.
     */
    private final Set<OfflineMessageListener> listeners;

    public OfflineMessageSyncer(Context context) {
        this.context = context;
        handlers = Arrays.asList(
                new ContactUpdateHandler(context),
                new SessionStateHandler(context));
        this.messageWriter = new ContactUpdateHandler(context);
        this.listeners = new HashSet<>();

        this.database = DaoFactory.getInstance(context).getMessageDao();
        this.remoteApi = new SessionApi();
    }

    /**
     * Reads the flag from the preference store named by the current mobile number, so each account
     * keeps its own answer.
     */
    public static boolean isOldMessagesFetched(Context context) {
        return PreferenceHelper.get(context, AccountPrefs.getMobile(context)).getBoolean(KEY_OLD_MESSAGES_FETCHED);
    }

    @Override
    public void onPacket(Packet packet, Connection connection) {
        // Begin is sent before the success check so that every path below ends with a matching
        // finished call.
        notifyBegin(false);

        if (!packet.isSuccess()) {
            notifyFinished(false, false);
            return;
        }

        SessionInfo sessionInfo = (SessionInfo) packet.getSession();
        String sessionKey = sessionInfo.getSessionKey();

        MessageDataSource messageDao = DaoFactory.getInstance(context).getMessageDao();

        JSONArray sessionInfoArray = (JSONArray) packet.getPayload();

        try {
            // A pushed page counts as new messages, so it is saved and dispatched; hasNew is true
            // when the page had any entry, for example 3 entries give true.
            processBatch(sessionKey, messageDao, sessionInfoArray, SyncType.New);
            notifyFinished(false, sessionInfoArray.length() > 0);
        } catch (Exception e) {
            notifyFinished(false, false);
        }
    }

    /**
     * History runs first; if it throws, syncLatest is skipped and the exception reaches the
     * caller.
     */
    public void syncMessages(String sessionKey) throws Exception {
        syncHistory(sessionKey);
        syncLatest(sessionKey);
    }

    public void updateListener(OfflineMessageListener listener, boolean added) {
        if (added) {
            this.listeners.add(listener);
        } else {
            this.listeners.remove(listener);
        }

        // Only a newly added listener is told the current history state.
        if (added) {
            notifyListenerState(listener);
        }
    }

    private void syncLatest(String sessionKey) throws Exception {
        notifyBegin(false);
        int total = 0;
        try {
            syncContactServices();

            // Modified messages are fetched before new ones, and total adds both counts: 0
            // modified and 4 new entries give total 4 and hasNew true.
            total += fetchPages(sessionKey, database, modifiedFetcher());
            total += fetchPages(sessionKey, database, newFetcher());
        } finally {
            // Sits in finally, so listeners hear finished even when a step throws; hasNew then
            // reflects only the pages counted before the throw.
            notifyFinished(false, total > 0);
        }
    }

    private void syncHistory(String sessionKey) throws Exception {
        boolean fetched = isOldMessagesFetched(context);
        String mobile = AccountPrefs.getMobile(context);
        if (!fetched) {
            // Moves NOT_STARTED to IN_PROCESS; from any other state the compareAndSet changes
            // nothing.
            fetchState.compareAndSet(FETCH_STATE_NOT_STARTED, FETCH_STATE_IN_PROCESS);

            notifyBegin(true);

            int total = 0;
            try {
                syncContactServices();

                total += fetchPages(sessionKey, database, oldFetcher());
                total += fetchPages(sessionKey, database, modifiedFetcher());

                // Reached only when every step above succeeded, so a throw leaves the flag false
                // and a later syncHistory call runs the history fetch again.
                PreferenceHelper.get(context, mobile).putBoolean(KEY_OLD_MESSAGES_FETCHED, true);
            } finally {
                // Ends an in-process run as FINISHED when any entry was fetched, or EMPTY
                // otherwise; it changes nothing if the run was not marked IN_PROCESS.
                fetchState.compareAndSet(FETCH_STATE_IN_PROCESS, total > 0 ? FETCH_STATE_FINISHED : FETCH_STATE_EMPTY);

                notifyFinished(true, total > 0);
            }
        }
    }

    /**
     * notifyListenerState reports only IN_PROCESS and FINISHED, so NOT_STARTED and EMPTY send
     * nothing to a new listener.
     */
    private static final int FETCH_STATE_NOT_STARTED = 0;
    private static final int FETCH_STATE_IN_PROCESS = 1;
    private static final int FETCH_STATE_EMPTY = 2;
    private static final int FETCH_STATE_FINISHED = 4;

    private static final String KEY_OLD_MESSAGES_FETCHED = "key_old_messages_fetched";

    /**
     * Each page asks for messages by the largest stored user message id, read from the database on
     * every call.
     */
    private OfflineFetcher newFetcher() {
        return new OfflineFetcher() {
            @Override
            public JSONArray fetchPage(String token) throws Exception {
                return remoteApi.pullSessionsByMsgId(database.getMaxUserMsgId(token));
            }

            @Override
            public SyncType getSyncType() {
                return SyncType.New;
            }
        };
    }

    /**
     * Asks by the largest stored user message id and the largest modified time, both reread for
     * every page.
     */
    private OfflineFetcher modifiedFetcher() {
        return new OfflineFetcher() {

            @Override
            public JSONArray fetchPage(String token) throws Exception {
                return remoteApi.pullSessionsByTime(database.getMaxUserMsgId(token), database.getMaxModifiedTime(token, true));
            }

            @Override
            public SyncType getSyncType() {
                return SyncType.Modified;
            }
        };
    }

    /**
     * Asks by the smallest stored user message id, reread for every page, to reach older history.
     */
    private OfflineFetcher oldFetcher() {
        return new OfflineFetcher() {

            @Override
            public JSONArray fetchPage(String token) throws Exception {
                return remoteApi.pullNewDeviceSessions(database.getMinUserMsgId(token));
            }

            @Override
            public SyncType getSyncType() {
                return SyncType.Old;
            }
        };
    }

    /**
     * A page source: fetchPage gets one page for the session key, and getSyncType decides how
     * processBatch treats it.
     */
    interface OfflineFetcher {

        JSONArray fetchPage(String token) throws Exception;

        SyncType getSyncType();
    }

    /**
     * Runs the contact-side syncs in this fixed order before any messages; the first one that
     * throws stops the rest and the message fetch.
     */
    private void syncContactServices() throws Exception {
        new FriendsSync().sync(context);
        new ChatGroupsSync().sync(context);
        new RuleConfigsSync().sync(context);
        new ChatClassSync().sync(context);
        new RemarksSync().sync(context);
        new SubscriberSyncService().sync(context);
    }

    /**
     * Fetches and processes pages until one comes back empty, then returns the number of entries
     * seen; pages of 20, 20, 5 and 0 take four fetches and return 45. Each fetch rebuilds its
     * query from the database, so the loop moves on only as far as the stored ids change.
     */
    private int fetchPages(String token, MessageDataSource messageDao, OfflineFetcher fetcher) throws Exception {
        int total = 0;
        int pullSize;
        do {
            JSONArray sessionInfoArray = fetcher.fetchPage(token);

            pullSize = sessionInfoArray.length();
            total += pullSize;

            processBatch(token, messageDao, sessionInfoArray, fetcher.getSyncType());

        } while (pullSize != 0);
        return total;
    }

    /**
     * The whole page is parsed first, so one bad entry throws before anything from the page is
     * stored.
     */
    private void processBatch(String sessionKey, MessageDataSource messageDao, JSONArray result, SyncType syncType) throws Exception {
        MessageParser parser = new MessageParser(context);

        List<SessionBundle> bundleList = parser.parseMessages(sessionKey, result);

        // storeMessages gets what removeMatching returns for the content-type-2001 test, while the
        // steps below use bundleList itself.
        storeMessages(CollectionUtils.removeMatching(bundleList, isSystemMessage()));

        // Old pages save attachments, Modified pages delete them, and only New pages also
        // dispatch, so history and modified pages never reach the handlers.
        if (syncType == SyncType.Old) {
            messageDao.saveAttachments(bundleList);
        }
        if (syncType == SyncType.Modified) {
            messageDao.deleteAttachments(bundleList);
        }
        if (syncType == SyncType.New) {
            messageDao.saveAttachments(bundleList);
            // Only bundles that ChatUtils.isNotifiable accepts for their message type and content
            // type are dispatched.
            dispatchToHandlers(CollectionUtils.filter(bundleList, isNotifiable()));
        }
    }

    private Predicate<SessionBundle> isSystemMessage() {
        return new Predicate<SessionBundle>() {
            @Override
            public boolean test(SessionBundle sessionBundle) {
                return sessionBundle.session.getContentType() == 2001;
            }
        };
    }

    private Predicate<SessionBundle> isNotifiable() {
        return new Predicate<SessionBundle>() {
            @Override
            public boolean test(SessionBundle sessionBundle) {
                return ChatUtils.isNotifiable(sessionBundle.session.getMsgType(), sessionBundle.session.getContentType());
            }
        };
    }

    /**
     * For each bundle in list order, every handler whose accepts passes for its content type
     * receives it.
     */
    private void dispatchToHandlers(List<SessionBundle> bundleList) {
        CollectionUtils.forEachQuietly(bundleList, new Consumer<SessionBundle>() {
            @Override
            public void accept(final SessionBundle sessionBundle) {
                CollectionUtils.forEachQuietly(handlers, new Consumer<MessageListener>() {
                    @Override
                    public void accept(MessageListener item) {
                        if (item.accepts(sessionBundle.session.getContentType())) {
                            item.onMessage(sessionBundle);
                        }
                    }
                });
            }
        });
    }

    private void storeMessages(List<SessionBundle> bundleList) {
        CollectionUtils.forEachQuietly(bundleList, new Consumer<SessionBundle>() {
            @Override
            public void accept(SessionBundle sessionBundle) {
                messageWriter.onMessage(sessionBundle);
            }
        });
    }

    /**
     * Called from updateListener for one listener; first is always true here because fetchState
     * tracks only the history run.
     */
    private void notifyListenerState(OfflineMessageListener listener) {
        int state = this.fetchState.get();
        switch (state) {
            case FETCH_STATE_IN_PROCESS:
                listener.onOfflineMessagesBegin(true);
                break;
            case FETCH_STATE_FINISHED:
                listener.onOfflineMessagesFinished(true, true);
                break;
        }
    }

    /**
     * first is true for the history run and false for pushed pages and syncLatest.
     */
    private void notifyBegin(boolean first) {
        for (OfflineMessageListener listener : listeners) {
            listener.onOfflineMessagesBegin(first);
        }
    }

    private void notifyFinished(boolean first, boolean hasNew) {
        for (OfflineMessageListener listener : listeners) {
            listener.onOfflineMessagesFinished(first, hasNew);
        }
    }

    public enum SyncType {
        Old, Modified, New;
    }
}
