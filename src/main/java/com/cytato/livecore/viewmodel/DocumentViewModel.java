/*
 * Applies remote document commands to local Document views. Messages arrive on the bound
 * MessageChannel under "channel_notify". "authorize" messages set authorization on cached
 * documents, and "onlineDoc" messages are either dispatched at once or queued while the screen is
 * paused. dispatchCommand parses the nested command by its "cmd" name and calls the matching
 * method on the Document that lookupDocument resolves. Opening a document also asks the teacher
 * for its current state through requestSyncDoc, and for some doc types keeps asking on a
 * five-second timer; pause stops that timer, and resume replays the queue and restarts syncing for
 * the last opened document.
 */
package com.cytato.livecore.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytato.commonutils.BackgroundExecutor;
import com.cytato.commonutils.DisplayUtils;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.document.Document;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.model.AuthorizeMsg;
import com.cytato.logger.core.Logger;
import com.cytato.model.ActiveDocCommand;
import com.cytato.model.AdjustDocGeometryCommand;
import com.cytato.model.DocCommand;
import com.cytato.model.DocPlayControlCommand;
import com.cytato.model.DocRemoveCommand;
import com.cytato.model.DocScrollCommand;
import com.cytato.model.DocSendCommand;
import com.cytato.model.DocSyncCommand;
import com.cytato.model.GotoDocPageCommand;
import com.cytato.model.MinDocCommand;
import com.cytato.model.MouseEventCommand;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.msgchannel.model.MessageResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentViewModel extends BaseViewModel implements LifecycleObserver {
    private RoomSessionInfo liveRoom;
    /**
     * Filled lazily on openDoc with whatever documentProvider returns, keyed by doc ID; also the
     * set that authorize messages update.
     */
    private Map<String, Document> documents;
    /**
     * Set by bindController; while it is non-null, lookupDocument returns it for every doc ID and
     * bypasses the documents map.
     */
    private Document currentDocument;
    private DocumentProvider documentProvider;

    private MessageChannel msgChannel;
    /**
     * Set on every openDoc, even when no Document is found, and cleared only by a removeDoc that
     * resolves a Document. flushPendingCommands uses it to resync after resume.
     */
    private DocCommand lastOpenCommand;

    private boolean paused;
    /**
     * paused stays true after resume until the delayed flush runs; resumed lets that flush tell
     * whether another pause came in between.
     */
    private boolean resumed;
    // commands received while paused, replayed on resume
    private List<JSONObject> pendingCommands = new ArrayList<>();
    /**
     * Post-incremented for each sync request, so request IDs run 0, 1, 2 from creation.
     */
    private long requestCounter;
    private io.reactivex.disposables.Disposable syncTimer;

    MessageChannel.EventListener commandListener = new MessageChannel.EventListener() {
        @Override
        public void onEvent(String eventData) {
            JSONObject obj;
            try {
                obj = new JSONObject(eventData);
            } catch (JSONException e) {
                e.printStackTrace();
                LiveRoomManager.getLogger().error(Logger.getStackTraceString(e));
                LiveRoomManager.getLogger().errorFormat("parse command error: %s", new Object[]{eventData});
                return;
            }

            String type = obj.optString("api");
            if ("authorize".equals(type)) {
                AuthorizeMsg authorizeMsg = JsonSerializer.fromJson(eventData, AuthorizeMsg.class);
                // Only docMode 1 changes anything: a result of 1 authorizes every cached document,
                // and any other result de-authorizes them. A document known only as
                // currentDocument is not touched.
                if (authorizeMsg.getDocMode() == 1 && documents != null) {
                    for (Document doc : documents.values()) {
                        doc.setDocAuthorized(authorizeMsg.getResult() == 1);
                    }
                }
            }

            // optString returns an empty string for a missing api, so equals never sees null.
            // Authorize messages also stop here, since they are not onlineDoc.
            if (!type.equals("onlineDoc")) {
                return;
            }

            if (paused) {
                pendingCommands.add(obj);
            } else {
                dispatchCommand(obj);
            }
        }
    };

    public void bindMsgChannel(MessageChannel msgChannel) {
        if (this.msgChannel != null) {
            // Detaches from the previous channel so commands are not received twice after
            // rebinding; the new channel must be non-null.
            this.msgChannel.removeEventListener("channel_notify", commandListener);
        }
        this.msgChannel = msgChannel;
        this.msgChannel.addEventListener("channel_notify", commandListener);
    }

    public void setLiveRoom(RoomSessionInfo liveRoom) {
        this.liveRoom = liveRoom;
    }

    private void dispatchCommand(JSONObject obj) {

        // Expects a command object holding a cmd name. Messages without a command object, or with
        // an unknown cmd, are ignored. Each case re-serializes the command object and parses it
        // into its own model class.
        JSONObject cmdObj = obj.optJSONObject("command");
        if (cmdObj == null) {
            return;
        }

        String cmdType = cmdObj.optString("cmd");
        switch (cmdType) {
            case "openDoc":
                DocCommand openDocCommand = JsonSerializer.fromJson(cmdObj.toString(), DocCommand.class);
                // Recorded before lookup, so a later resume still resyncs this doc even if no
                // Document handled it now.
                lastOpenCommand = openDocCommand;
                if (documentProvider != null) {
                    Document doc = documentProvider.getDocument(openDocCommand.getDocId());
                    if (doc != null) {
                        if (documents == null) {
                            documents = new HashMap<>();
                        }
                        documents.put(openDocCommand.getDocId(), doc);
                    }
                }
                Document document = lookupDocument(openDocCommand.getDocId());
                if (document != null) {
                    document.openDoc(openDocCommand);
                    if (openDocCommand.getDocType() == 4) {
                        // Type 4 applies the room's whiteboard background when one is configured;
                        // this line needs liveRoom to be set.
                        String background = liveRoom.getRoomLevelConfig().getWhiteboardBackground();
                        if (!TextUtils.isEmpty(background)) {
                            document.setWhiteBoardColor(background);
                        }
                    }

                    // For types 7 and 8 the timer's first tick fires at once, so these types send
                    // two sync requests back to back; other types get only the one below.
                    startSyncTimer(openDocCommand);
                    requestSyncDoc(openDocCommand.getDocId());
                }
                break;
            case "minDoc":
                MinDocCommand minDocCommand = JsonSerializer.fromJson(cmdObj.toString(), MinDocCommand.class);
                document = lookupDocument(minDocCommand.getDocId());
                if (document != null) {
                    document.minDoc(minDocCommand.getDocId());
                }
                break;
            case "activateDoc":
                ActiveDocCommand activeDocCommand = JsonSerializer.fromJson(cmdObj.toString(), ActiveDocCommand.class);
                document = lookupDocument(activeDocCommand.getDocId());
                if (document != null) {
                    document.activeDoc(activeDocCommand.getDocId());
                }
                break;
            case "removeDoc":
                DocRemoveCommand removeDocCommand = JsonSerializer.fromJson(cmdObj.toString(), DocRemoveCommand.class);
                document = lookupDocument(removeDocCommand.getDocId());
                if (document != null) {
                    document.removeDoc(removeDocCommand.getDocId());
                    // Because lookupDocument returns currentDocument for any ID when one is bound,
                    // a removeDoc for any ID then stops the timer and forgets the last open
                    // command.
                    stopSyncTimer();
                    lastOpenCommand = null;
                }
                break;
            case "gotoDocPage":
                GotoDocPageCommand gotoPageCmd = JsonSerializer.fromJson(cmdObj.toString(), GotoDocPageCommand.class);
                document = lookupDocument(gotoPageCmd.getDocId());
                if (document != null) {
                    document.gotoDocPage(gotoPageCmd);
                }
                break;
            case "scrollPage":
                DocScrollCommand scrollDocCommand = JsonSerializer.fromJson(cmdObj.toString(), DocScrollCommand.class);
                document = lookupDocument(scrollDocCommand.getDocId());
                if (document != null) {
                    document.scrollDoc(scrollDocCommand);
                }
                break;
            case "updateDocGeometry":
                AdjustDocGeometryCommand adjustDocPositionCommand = JsonSerializer.fromJson(cmdObj.toString(), AdjustDocGeometryCommand.class);
                document = lookupDocument(adjustDocPositionCommand.getDocId());
                if (document != null) {
                    document.adjustDocPosition(adjustDocPositionCommand);
                }
                break;
            case "mouseEvent":
                MouseEventCommand mouseCommand = JsonSerializer.fromJson(cmdObj.toString(), MouseEventCommand.class);
                document = lookupDocument(mouseCommand.getDocId());
                if (document != null) {
                    document.gestureOnDoc(mouseCommand);
                }
                break;
            case "updateAVDocControl":
                DocPlayControlCommand videoCmd = JsonSerializer.fromJson(cmdObj.toString(), DocPlayControlCommand.class);
                document = lookupDocument(videoCmd.getDocId());
                if (document != null) {
                    document.play(videoCmd);
                }
                break;
            case "docSendMessage":
                DocSendCommand docSendCommand = JsonSerializer.fromJson(cmdObj.toString(), DocSendCommand.class);
                document = lookupDocument(docSendCommand.getDocId());
                if (document != null) {
                    document.sendMessageToDoc(docSendCommand);
                }
                break;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // From here on, commandListener queues onlineDoc commands instead of dispatching them.
        paused = true;
        resumed = false;
        stopSyncTimer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        resumed = true;
        // The queued commands replay 500 ms after resume, not at once. Until then new commands
        // keep queuing behind them.
        BackgroundExecutor.getInstance().runDelayed(this::flushPendingCommands, 500);
    }

    private void flushPendingCommands() {
        // A pause before the replay keeps the queue for the next resume.
        if (!resumed) {
            return;
        }
        // Cleared before the replay so commands arriving from now on dispatch directly; queued
        // ones then run in arrival order.
        paused = false;
        for (JSONObject obj : pendingCommands) {
            dispatchCommand(obj);
        }
        pendingCommands.clear();

        // Replayed openDoc commands update lastOpenCommand, so this resync targets the most
        // recently opened document and restarts the timer that pause stopped.
        if (lastOpenCommand != null) {
            requestSyncDoc(lastOpenCommand.getDocId());
            startSyncTimer(lastOpenCommand);
        }
    }

    private void requestSyncDoc(String docId) {
        if (TextUtils.isEmpty(docId))return;

        DisplayUtils.checkNotNull(msgChannel);
        DisplayUtils.checkNotNull(liveRoom);

        DocSyncCommand docSyncCommand = new DocSyncCommand();
        DocSyncCommand.Command command = new DocSyncCommand.Command();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        String requestId = String.format(Locale.ENGLISH, "%d", requestCounter ++);
        String from = liveRoom.getJoinInfo().getUser().getUserId();

        command.setRequestID(requestId);
        command.setDocID(docId);
        command.setFrom(from);
        docSyncCommand.setCommand(command);

        // The request goes only to the class's teacher ID, carrying this user's own ID as from and
        // the doc ID to sync.
        String to = liveRoom.getJoinInfo().getClassInfo().getTeacherID();

        msgChannel.sendStreamToTarget(JsonSerializer.toJson(docSyncCommand), to,
                messageResult -> {
                    DocumentViewModel.this.onSyncResult(messageResult);
                });
    }

    private void onSyncResult(MessageResult result) {
        // Only logs the outcome; nothing is retried from here.
        if (result.getCode() == 0) {
            logInfo("\u8bf7\u6c42\u540c\u6b65\u6587\u6863\u6210\u529f", new Object[0]);
        } else {
            logError("\u8bf7\u6c42\u540c\u6b65\u6587\u6863\u5931\u8d25", new Object[0]);
        }
    }

    // Polls sync every 5 seconds for doc types 7 and 8 (or when no command is given)
    private void startSyncTimer(final DocCommand openDocCommand) {
        // Any earlier timer is disposed first, so at most one runs at a time.
        stopSyncTimer();

        // Types other than 7 and 8 return here with the old timer already stopped; for example,
        // opening a type 4 doc ends polling for a previous type 8 doc.
        if (openDocCommand != null && openDocCommand.getDocType() != 8 && openDocCommand.getDocType() != 7) {
            return;
        }

        // interval(0, 5 s) ticks immediately and then every 5 seconds; observeOn delivers each
        // tick on the Android main thread, where requestSyncDoc runs.
        syncTimer = io.reactivex.Observable.interval(0L, 5L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(aLong ->
                   DocumentViewModel.this.onSyncTick(openDocCommand, aLong));
    }

    /**
     * The tick count is ignored; each tick resyncs the doc ID captured when the timer started.
     */
    private void onSyncTick(DocCommand openDocCommand, Long aLong) throws Exception {
        requestSyncDoc(openDocCommand.getDocId());
    }

    private void stopSyncTimer() {
        // The field keeps the disposed reference, so the isDisposed check skips a timer that was
        // already stopped.
        if (syncTimer != null && !syncTimer.isDisposed()) {
            syncTimer.dispose();
        }
    }

    /**
     * Supplies the Document for a doc ID on openDoc; a null result leaves the map unchanged.
     */
    public interface DocumentProvider {
        Document getDocument(String docId);
    }

    public void bindController(Document doc) {
        currentDocument = doc;
    }

    /**
     * Precedence: a bound currentDocument wins for any ID; otherwise the map entry for the ID;
     * otherwise null, including when the map was never created.
     */
    private Document lookupDocument(String docId) {
        Document document;
        if (currentDocument == null) {
            if (documents != null) {
                document = documents.get(docId);
            } else {
                document = currentDocument;
            }
        } else {
            document = currentDocument;
        }
        return document;
    }
}
