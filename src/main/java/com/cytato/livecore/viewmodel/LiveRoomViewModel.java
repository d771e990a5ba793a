/*
 * Connects a live-classroom message channel and the room web APIs to a list of UI listeners. JSON
 * notifications reach channelListener, which picks a branch by the "api" field, updates the shared
 * RoomSessionInfo join info (class state, start and end times, groups) and passes the results to
 * every registered LiveEventListener. channelCallback turns connection lifecycle events into
 * numeric join states. Award and replay requests go through RoomApi with RxJava and report back
 * the same way; replay polling subscriptions are kept in a CompositeDisposable that disposeAll
 * releases. setRoomSession, setApplication and setChannel must run before events or requests
 * arrive, because the handlers read roomSession with no null check.
 */
package com.cytato.livecore.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import com.cytato.commonutils.Preconditions;
import com.cytato.commonutils.json.JsonSerializer;
import com.cytato.commonutils.network.ApiException;
import com.cytato.commonutils.network.BaseSubscriber;
import com.cytato.commonutils.network.RxUtils;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.model.AllAward;
import com.cytato.livecore.model.Award;
import com.cytato.livecore.model.ChangePreviewToFloatCmd;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.DownPlatformCmd;
import com.cytato.livecore.model.FullScreenPlatformCmd;
import com.cytato.livecore.model.MessageAward;
import com.cytato.livecore.model.PlatformPositionChangeCmd;
import com.cytato.livecore.model.ReplayResult;
import com.cytato.livecore.model.ReplayVideoState;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.SmallClassGroup;
import com.cytato.livecore.model.SmallClassGroupCmd;
import com.cytato.livecore.model.UserState;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.report.RoomApi;
import com.cytato.msgchannel.MessageChannel;
import com.cytato.msgchannel.model.MessageResult;
import com.cytato.msgchannel.model.StreamMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one room session and fans channel events and API results out to every listener in
 * registration order; listeners are called synchronously from whichever callback produced the
 * event.
 */
public class LiveRoomViewModel extends BaseViewModel {

    /**
     * Registered listeners; addListener keeps entries unique, so a listener added twice is still
     * notified once per event.
     */
    private List<LiveEventListener> listeners = new ArrayList<>();
    private RoomSessionInfo roomSession;
    private MessageChannel channel;
    private Application application;

    /**
     * Class-status value: set to 0 when a startclass event is accepted and to 1 when an endclass
     * event is accepted; getJoinState returns this field, and it reads 0 before either event.
     */
    private int state;
    /**
     * Stays -1 until the first channel callback. After that it holds 1 after a successful join, 2
     * after a failed join, 4 after a successful leave, 7 after a failed leave, 8 while
     * reconnecting, 5 after a reconnect, 9 when reconnecting failed and 6 once closed.
     */
    private int joinState = -1;
    /**
     * Collects the replay polling subscriptions so disposeAll can stop them; once disposed, an
     * RxJava CompositeDisposable disposes anything added to it later straight away.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Registered under "channel_notify" by setChannel; each event string is parsed once and routed
     * by its "api" value, and values with no case here are ignored.
     */
    MessageChannel.EventListener channelListener =
            new MessageChannel.EventListener() {
                @Override
                public void onEvent(String eventJson) {
                    JSONObject json;
                    // A string that is not valid JSON only prints a stack trace and the event is
                    // dropped.
                    try {
                        json = new JSONObject(eventJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // optString yields an empty string when "api" is absent, so no case matches
                    // and nothing happens.
                    String api = json.optString("api");
                    // Read once before the switch; the award, onlineDoc, startclass and endclass
                    // branches all work on this object, so the session must already hold join
                    // info.
                    WcrClassJoinInfo wcrClassJoinInfo = roomSession.getJoinInfo();
                    switch (api) {
                        case "award":
                            MessageAward mAward = JsonSerializer.fromJson(json.optString("data"), MessageAward.class);
                            // Pushed awards are forwarded only when their lessonId equals the
                            // current class UUID; action 1 marks them apart from the synced or
                            // fetched totals, which use 0.
                            if (listeners != null && mAward.getlessonId().equals(wcrClassJoinInfo.getClassInfo().getClassUUID())) {
                                for (LiveEventListener listen : listeners) {
                                    listen.onAwardsReceived(mAward.getData(), 1);
                                }
                                // Receipt is reported once for each entry that targets the local
                                // user, so two such entries in one message give two reports.
                                for (MessageAward.Award award : mAward.getData()) {
                                    String rewardReceiveUserId = award.getTargetId();
                                    String chancelSelfRewardEvent = wcrClassJoinInfo.getUser().getUserId();
                                    if (rewardReceiveUserId.equals(chancelSelfRewardEvent)) {
                                        log("AWARD --- >");
                                        ReportManager.getInstance().reportRewardReceive(application);
                                    }
                                }
                            }
                            break;
                        case "onlineDoc":
                            JSONObject command = json.optJSONObject("command");
                            String cmd = command.optString("cmd");
                            // onlineDoc commands are handled only for class types 7, 0 and 9; for
                            // any other type every command is silently skipped.
                            if (wcrClassJoinInfo.getClassInfo().getClasstype() == 7
                                    || wcrClassJoinInfo.getClassInfo().getClasstype() == 0
                                    || wcrClassJoinInfo.getClassInfo().getClasstype() == 9) {
                                if (cmd.equals("floatPreviewLayoutMode")) {
                                    PlatformPositionChangeCmd platformPositionChangeCmd = JsonSerializer.fromJson(command.toString(), PlatformPositionChangeCmd.class);
                                    // The seats field is a semicolon-separated string, so "a;b;c"
                                    // becomes the list [a, b, c]; Arrays.asList returns a
                                    // fixed-size view that listeners cannot add to or remove from.
                                    String[] localPositions = platformPositionChangeCmd.getSeats().split(";");
                                    List<String> localSeats = Arrays.asList(localPositions);
                                    if (listeners.size() != 0) {
                                        for (LiveEventListener liveEventListener : listeners) {
                                            liveEventListener.onLayoutChanged(platformPositionChangeCmd.getMode(), localSeats);
                                        }
                                    }
                                } else if (cmd.equals("changePreviewToFloat")) {
                                    ChangePreviewToFloatCmd changePreviewToFloatCmd = JsonSerializer.fromJson(command.toString(), ChangePreviewToFloatCmd.class);
                                    // Geometry is turned into fractions of the container: with
                                    // w=320, cw=1280, x=640 and h=180, ch=720, y=360 the factors
                                    // are width 0.25, height 0.25, x 0.5, y 0.5; the float casts
                                    // keep these as fractional results.
                                    float widthFactor = ((float) changePreviewToFloatCmd.getW() / (float) changePreviewToFloatCmd.getCw());
                                    float heightFactor = ((float) changePreviewToFloatCmd.getH() / (float) changePreviewToFloatCmd.getCh());
                                    float xFactor = ((float) changePreviewToFloatCmd.getX() / (float) changePreviewToFloatCmd.getCw());
                                    float yFactor = ((float) changePreviewToFloatCmd.getY() / (float) changePreviewToFloatCmd.getCh());
                                    if (listeners.size() != 0) {
                                        for (LiveEventListener liveEventListener : listeners) {
                                            liveEventListener.onPreviewGeometryChanged(changePreviewToFloatCmd.getActor(), widthFactor, heightFactor, xFactor, yFactor);
                                        }
                                    }
                                } else if (cmd.equals("floatPreviewGeometryChanged")) {//课件窗口坐标更改
                                    // Same container-relative scaling as the preview branch, but
                                    // sent to onFloatGeometryChanged with the full flag always
                                    // false.
                                    PlatformPositionChangeCmd positionChangeCmd = JsonSerializer.fromJson(command.toString(), PlatformPositionChangeCmd.class);
                                    float widthFactor = ((float) positionChangeCmd.getW() / (float) positionChangeCmd.getCw());
                                    float heightFactor = ((float) positionChangeCmd.getH() / (float) positionChangeCmd.getCh());
                                    float xFactor = ((float) positionChangeCmd.getX() / (float) positionChangeCmd.getCw());
                                    float yFactor = ((float) positionChangeCmd.getY() / (float) positionChangeCmd.getCh());
                                    if (listeners.size() != 0) {
                                        for (LiveEventListener liveEventListener : listeners) {
                                            liveEventListener.onFloatGeometryChanged(positionChangeCmd.getActor(), widthFactor, heightFactor, xFactor, yFactor, false);
                                        }
                                    }
                                } else if (cmd.equals("changeFloatToPreview")) {//课件小窗恢复到预览区
                                    // Only the actor is taken from the command; the listener
                                    // decides how to put that actor's window back into the preview
                                    // area.
                                    DownPlatformCmd downPlatformCmd = JsonSerializer.fromJson(command.toString(), DownPlatformCmd.class);
                                    if (listeners.size() != 0) {
                                        for (LiveEventListener liveEventListener : listeners) {
                                            liveEventListener.onFloatToPreview(downPlatformCmd.getActor());
                                        }
                                    }
                                }
                            }
                            break;
                        case "userState":
                            // The whole event is mapped to UserState for the values, while the raw
                            // "states" object below is checked with has() so each listener call
                            // fires only for keys the sync actually contained.
                            UserState userState = JsonSerializer.fromJson(json.toString(), UserState.class);
                            if ("sync".equals(userState.getStates().getCmd())) {
                                JSONObject states = json.optJSONObject("states");
                                // Returning here ends onEvent for this event, with the same effect
                                // as a break.
                                if (states == null) {
                                    return;
                                }

                                if (states.has("authorize")) {
                                    for (LiveEventListener listener : listeners) {
                                        listener.onAuthorizeChanged(userState.getActorId(), userState.getStates().getAuthorize() == 1);
                                    }
                                }

                                // A star total is forwarded only when the sync holds both starNum
                                // and handup; it is wrapped as a single Award for the actor with
                                // action 0, meaning a total rather than a pushed award.
                                if (states.has("starNum") && states.has("handup")) {
                                    MessageAward.Award award = new MessageAward.Award();
                                    award.setUserId(userState.getActorId());
                                    award.setTotalStar(userState.getStates().getStarNum());
                                    for (LiveEventListener listener : listeners) {
                                        listener.onAwardsReceived(Collections.singletonList(award), 0);
                                    }
                                }
                            } else if ("authorize".equals(userState.getStates().getCmd())
                                    || "authorizeAck".equals(userState.getStates().getCmd())) {
                                for (LiveEventListener listener : listeners) {
                                    listener.onAuthorizeChanged(userState.getActorId(), userState.getStates().getResult() == 1);
                                }
                            }
                            break;
                        case "startclass":
                            // A start event that comes after the class is over or expired is
                            // ignored, so a late message cannot reopen a finished class.
                            ClassStatus preStartClassInfoState = wcrClassJoinInfo.getClassInfo().getClassState();
                            if (preStartClassInfoState == ClassStatus.CLASS_OVER || preStartClassInfoState == ClassStatus.CLASS_EXPIRE) {
                                return;
                            }
                            state = 0;
                            // optLong yields 0 when unixtime is missing; unlike endclass, no
                            // fallback time is used here.
                            long startTime = json.optLong("unixtime");
                            wcrClassJoinInfo.getClassInfo().setClassState(ClassStatus.CLASS_ONGOING);
                            // The start time is kept on the class info as a decimal string of the
                            // received number.
                            wcrClassJoinInfo.getClassInfo().setActualStartClassTime(String.valueOf(startTime));
                            if (listeners.size() != 0) {
                                for (LiveEventListener liveEventListener : listeners) {
                                    liveEventListener.onClassStatusChanged(0, json.optString("room"), startTime);
                                }
                            }
                            break;
                        case "endclass":
                            ClassStatus classStatus = wcrClassJoinInfo.getClassInfo().getClassState();
                            // Ending is accepted only once; a repeated endclass after CLASS_OVER,
                            // or one for an expired class, is dropped.
                            if (classStatus == ClassStatus.CLASS_OVER || classStatus == ClassStatus.CLASS_EXPIRE) {
                                return;
                            }
                            // A missing or zero unixtime is replaced with the device clock in
                            // milliseconds before it is stored and sent to listeners.
                            long endTime = json.optLong("unixtime", 0);
                            wcrClassJoinInfo.getClassInfo().setClassState(ClassStatus.CLASS_OVER);
                            if (endTime == 0) {
                                endTime = System.currentTimeMillis();
                            }
                            wcrClassJoinInfo.getClassInfo().setActualEndClassTime(String.valueOf(endTime));
                            state = 1;
                            if (listeners.size() != 0) {
                                for (LiveEventListener liveEventListener : listeners) {
                                    liveEventListener.onClassStatusChanged(1, json.optString("room"), endTime);
                                }
                            }
                            break;
                        case "changeStream":

                            // Parsed from the original event string; changeToFull is true only
                            // when playMode ends in "1", so "mode1" switches to full and "mode0"
                            // does not.
                            FullScreenPlatformCmd fullScreenPlatformCmd = JsonSerializer.fromJson(eventJson, FullScreenPlatformCmd.class);
                            if (listeners.size() != 0) {
                                for (LiveEventListener liveEventListener : listeners) {
                                    liveEventListener.onStreamChanged(fullScreenPlatformCmd.getPlayMode().endsWith("1"), fullScreenPlatformCmd.getStreamUrl());
                                }
                            }
                            break;
                        case "group":
                            SmallClassGroupCmd smallClassGroupCmd = JsonSerializer.fromJson(eventJson, SmallClassGroupCmd.class);
                            // All groups are stored on the session first, so the session is
                            // updated even when the local user's group is not found below.
                            roomSession.setSmallClassGroups(smallClassGroupCmd.getData());
                            // The user-to-group map is keyed by integer user id, so the string id
                            // is parsed as an int for the lookup.
                            Map<Integer, Integer> map = roomSession.getUserGroupMap();
                            String userId = roomSession.getJoinInfo().getUser().getUserId();
                            if (map == null || userId == null) {
                                return;
                            }
                            Integer group = map.get(Integer.parseInt(userId));
                            if (group == null) {
                                return;
                            }
                            SmallClassGroup myGroup = null;
                            // Every group is scanned without stopping early; if several share the
                            // wanted id, the last one wins.
                            for (SmallClassGroup smallClassGroup : smallClassGroupCmd.getData()) {
                                if (smallClassGroup.getGroup_id() == group) {
                                    myGroup = smallClassGroup;
                                }
                            }
                            if (myGroup == null) {
                                return;
                            }
                            for (LiveEventListener liveEventListener : listeners) {
                                // isFirst is true only when the command's first field equals
                                // "isFirst" exactly.
                                liveEventListener.onGroupChanged(myGroup, "isFirst".equals(smallClassGroupCmd.getFirst()));
                            }
                            break;
                    }
                }
            };

    public void setRoomSession(RoomSessionInfo roomSession) {
        this.roomSession = roomSession;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Uses List.contains, so equality follows the listener's equals method.
     */
    public void addListener(LiveEventListener liveEventListener) {
        if (!listeners.contains(liveEventListener)) {
            listeners.add(liveEventListener);
        }
    }

    public void removeListener(LiveEventListener liveEventListener) {
        if (listeners != null) {
            listeners.remove(liveEventListener);
        }
    }

    /**
     * Detaches both listeners from the previous channel before attaching to the new one, so events
     * are not delivered twice after a channel swap; the new channel must not be null.
     */
    public void setChannel(MessageChannel channel) {
        if (this.channel != null) {
            this.channel.removeEventListener("channel_notify", channelListener);
            this.channel.removeCallback(channelCallback);
        }
        this.channel = channel;
        this.channel.addEventListener("channel_notify", channelListener);
        registerChannelCallback(channel);
    }

    private void registerChannelCallback(MessageChannel channel) {
        channel.addCallback(channelCallback);
    }

    /**
     * Each override calls the adapter's method first, then records the new join state and passes
     * it to listeners; the numeric codes are the ones described on the joinState field.
     */
    MessageChannel.ChannelCallback channelCallback = new MessageChannel.CallbackAdapter() {
        @Override
        public void onJoinRoomResult(MessageResult joinResult) {
            super.onJoinRoomResult(joinResult);
            log("join room result %s", joinResult);
            // A result code of 0 counts as a successful join; any other code counts as a failed
            // join.
            if (joinResult.getCode() == 0) {
                joinState = 1;
            } else {
                joinState = 2;
            }
            if (listeners.size() != 0) {
                for (LiveEventListener liveEventListener : listeners) {
                    liveEventListener.onJoinStateChanged(joinState);
                }
            }
        }

        @Override
        public void onLeaveRoomResult(MessageResult leaveResult) {
            super.onLeaveRoomResult(leaveResult);
            // A code of 0 means the leave succeeded; any other code is a failed leave.
            if (leaveResult.getCode() == 0) {
                joinState = 4;
            } else {
                joinState = 7;
            }
            if (listeners.size() != 0) {
                for (LiveEventListener liveEventListener : listeners) {
                    liveEventListener.onJoinStateChanged(joinState);
                }
            }
        }

        @Override
        public void onDisconnected() {
            super.onDisconnected();
            joinState = 8;
            if (listeners.size() != 0) {
                for (LiveEventListener liveEventListener : listeners) {
                    liveEventListener.onJoinStateChanged(8);
                }
            }
        }

        // The reconnect attempt count is not used; every reconnect reports the same state.
        @Override
        public void onReconnected(int count) {
            super.onReconnected(count);
            joinState = 5;
            if (listeners.size() != 0) {
                for (LiveEventListener liveEventListener : listeners) {
                    liveEventListener.onJoinStateChanged(5);
                }
            }
        }

        @Override
        public void onReconnectFailed() {
            super.onReconnectFailed();
            joinState = 9;
            if (listeners.size() != 0) {
                for (LiveEventListener liveEventListener : listeners) {
                    liveEventListener.onJoinStateChanged(9);
                }
            }
        }

        @Override
        public void onClosed() {
            super.onClosed();
            joinState = 6;
            if (listeners.size() != 0) {
                for (LiveEventListener liveEventListener : listeners) {
                    liveEventListener.onJoinStateChanged(6);
                }
            }
        }
    };

    /***
     * 获取奖励
     */
    public void giveAward(String awardType) {
        // Requests an award of the given type, telling the server whether the room runs at the
        // light level; the response goes to handleAward.
        Preconditions.checkNotNull(roomSession);
        WcrClassJoinInfo joinInfo = roomSession.getJoinInfo();
        Preconditions.checkNotNull(joinInfo);

        RoomApi.getInstance()
                .getAward(joinInfo, awardType, roomSession.getRoomLevelConfig().isLightLevel())
                .subscribe(new BaseSubscriber<Award>(application) {
                    @Override
                    public void onSuccess(Award award) {
                        handleAward(award);
                    }

                    // Nothing happens when there are no listeners, not even reporting. Receipt is
                    // reported only for a positive count, and the count is sent as that user's
                    // total star with action 0.
                    public void handleAward(Award award) {
                        if (listeners.size() != 0) {
                            if (award.getCount().getCount() > 0) {
                                ReportManager.getInstance().reportRewardReceive(application);
                            }
                            MessageAward.Award messageAward = new MessageAward.Award();
                            messageAward.setUserId(String.valueOf(award.getCount().getId()));
                            messageAward.setTotalStar(award.getCount().getCount());
                            for (LiveEventListener listen : listeners) {
                                listen.onAwardsReceived(Collections.singletonList(messageAward), 0);
                            }
                        }
                    }
                });
    }

    /***
     * 获取奖励列表
     */
    public void loadAwardList() {
        // Fetches every user's award totals; the response goes to handleAllAwards, which turns
        // each entry into an Award.
        Preconditions.checkNotNull(roomSession);
        WcrClassJoinInfo joinInfo = roomSession.getJoinInfo();
        Preconditions.checkNotNull(joinInfo);

        RoomApi.getInstance()
                .getAllAward(joinInfo, roomSession.getRoomLevelConfig().isLightLevel())
                .subscribe(new BaseSubscriber<AllAward>(application) {
                    @Override
                    public void onSuccess(AllAward award) {
                        handleAllAwards(award);
                    }

                    public void handleAllAwards(AllAward allAward) {
                        // A null response or an empty count list notifies nobody; otherwise
                        // receipt is reported once for the whole list.
                        if (listeners.size() != 0 && allAward != null) {
                            List<AllAward.CountBean> countList = allAward.getCount();
                            if (countList != null && countList.size() > 0) {
                                ReportManager.getInstance().reportRewardReceive(application);
                                List<MessageAward.Award> awardList = new ArrayList<MessageAward.Award>();
                                for (int i = 0; i < countList.size(); i++) {
                                    AllAward.CountBean countBean = countList.get(i);
                                    MessageAward.Award messageAward = new MessageAward.Award();
                                    // Numeric ids become strings, so id 42 is stored as user id
                                    // "42", matching the string ids used by pushed awards.
                                    messageAward.setUserId("" + countBean.getId());
                                    messageAward.setTotalStar(countBean.getCount());
                                    awardList.add(messageAward);
                                }
                                for (LiveEventListener listen : listeners) {
                                    listen.onAwardsReceived(awardList, 0);
                                }
                            }
                        }
                    }
                });
    }

    /***
     * 加载奖励汇总
     */
    public void loadAwardSummary() {
        // Same flow as loadAwardList, but uses the token-based endpoint and sends no light-level
        // flag.
        Preconditions.checkNotNull(roomSession);
        WcrClassJoinInfo joinInfo = roomSession.getJoinInfo();
        Preconditions.checkNotNull(joinInfo);

        RoomApi.getInstance()
                .getAllAwardWithToken(joinInfo)
                .subscribe(new BaseSubscriber<AllAward>(application) {
                    @Override
                    public void onSuccess(AllAward award) {
                        handleAwardSummary(award);
                    }

                    public void handleAwardSummary(AllAward allAward) {
                        if (listeners.size() != 0 && allAward != null) {
                            List<AllAward.CountBean> countList = allAward.getCount();
                            if (countList != null && countList.size() > 0) {
                                ReportManager.getInstance().reportRewardReceive(application);
                                List<MessageAward.Award> awardList = new ArrayList<>();
                                for (int i = 0; i < countList.size(); i++) {
                                    AllAward.CountBean countBean = countList.get(i);
                                    MessageAward.Award messageAward = new MessageAward.Award();
                                    messageAward.setUserId("" + countBean.getId());
                                    messageAward.setTotalStar(countBean.getCount());
                                    awardList.add(messageAward);
                                }
                                for (LiveEventListener listen : listeners) {
                                    listen.onAwardsReceived(awardList, 0);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 发起课程回放状态查询请求
     */
    public void checkReplay() {
        // Replay lookup only starts once the class is over; in any other state the call returns
        // without doing anything.
        Preconditions.checkNotNull(roomSession);
        WcrClassJoinInfo joinInfo = roomSession.getJoinInfo();
        RoomLevelConfigInfo roomLevelConfigInfo = roomSession.getRoomLevelConfig();
        if (joinInfo.getClassInfo().getClassState() != ClassStatus.CLASS_OVER) {
            return;
        }
        // 轻直播不检查回放状态
        if (!roomLevelConfigInfo.isLightLevel()) {
            // 需要查询回放状态
            io.reactivex.disposables.Disposable subscribe = RoomApi.getInstance()
                    .getReplayVideoState(joinInfo)
                    .compose(RxUtils.io_main())
                    .repeatWhen(LiveRoomViewModel::replayVideoStateRetry)
                    .takeUntil((io.reactivex.functions.Predicate<ReplayVideoState>) LiveRoomViewModel::isReplayReady)
                    .subscribeWith(new BaseSubscriber<ReplayVideoState>(application) {
                        @Override
                        public void onSuccess(ReplayVideoState replayVideoState) {
                            handleReplayState(replayVideoState);
                        }

                        // Meta code 0 moves on to fetchReplayInfo; any other code reports replay
                        // state 4 with the server message; a response without meta is ignored.
                        public void handleReplayState(ReplayVideoState replayVideoState) {
                            log("get replay state => %s", replayVideoState);
                            ReplayVideoState.MetaBean meta = replayVideoState.getMeta();
                            if (meta != null) {
                                if (meta.getCode() == 0) {
                                    fetchReplayInfo();
                                } else {
                                    if (listeners.size() != 0) {
                                        for (LiveEventListener listener : listeners) {
                                            listener.onReplayStateChanged(4, null, null, meta.getMsg());
                                        }
                                    }
                                }
                            }
                        }
                    });
            disposables.add(subscribe);
        } else {
            fetchReplayInfo();
        }
    }

    /**
     * Used by repeatWhen: each completion resubscribes after 5 seconds, and take(3) allows at most
     * three repeats, so the state is requested up to four times, about 0, 5, 10 and 15 seconds
     * apart, unless isReplayReady stops it earlier.
     */
    private static io.reactivex.ObservableSource replayVideoStateRetry(io.reactivex.Observable observable) throws Exception {
        return observable
                .take(3L)
                .delay(5L, TimeUnit.SECONDS);
    }

    /**
     * Polling stops at the first response whose status code is 200; takeUntil still passes that
     * response downstream.
     */
    private static boolean isReplayReady(ReplayVideoState replayVideoState) throws Exception {
        return replayVideoState.getStatus_code() == 200;
    }

    /**
     * Polls the replay result until a response has a non-zero status, then reports a playable URL
     * (state 1), a pending replay (state 2) or an error (state 0).
     */
    private void fetchReplayInfo() {
        WcrClassJoinInfo joinInfo = roomSession.getJoinInfo();
        RoomLevelConfigInfo roomLevelConfigInfo = roomSession.getRoomLevelConfig();

        io.reactivex.disposables.Disposable subscribe = RoomApi.getInstance()
                .getReplayResult(joinInfo)
                .compose(RxUtils.schedulerTransform())
                .repeatWhen(LiveRoomViewModel::replayTimeoutRetry)
                .takeUntil((io.reactivex.functions.Predicate<ReplayResult>) LiveRoomViewModel::hasReplay)
                .subscribeWith(new BaseSubscriber<ReplayResult>(application) {
                    @Override
                    public void onSuccess(ReplayResult replayResult) {
                        handleReplayInfo(replayResult);
                    }

                    public void handleReplayInfo(ReplayResult replayResult) {
                        log("get replay info => %s", replayResult);
                        // mp4
                        if (replayResult.getStatus() == 1) {
                            String replayUrl;
                            if (TextUtils.isEmpty(roomLevelConfigInfo.getReplayServerUrl())) {
                                replayUrl = String
                                        .format("%s/%s.mp4", LiveConfig.REPLAY_SERVER_URL, replayResult.getPlayUrl());
                            } else {
                                replayUrl = String.format("%s/%s.mp4",
                                        roomLevelConfigInfo.getReplayServerUrl(),
                                        replayResult.getPlayUrl());
                            }
                            if (listeners.size() != 0) {
                                // 备用源
                                String backupUrls = roomSession.getRoomLevelConfig().getReplayBackupUrls();
                                List<String> urlList = new ArrayList<>();
                                // Backup servers are a semicolon-separated string, and each gets
                                // the same suffix, so "A;B" with playUrl abc yields A/abc.mp4 and
                                // B/abc.mp4.
                                String[] split = backupUrls.split(";");
                                for (String s : split) {
                                    urlList.add(String.format("%s/%s.mp4", s, replayResult.getPlayUrl()));
                                }
                                for (LiveEventListener listen : listeners) {
                                    listen.onReplayStateChanged(1, replayUrl, urlList, "");
                                }
                            }
                        } else if (replayResult.getStatus() == 0) {
                            if (listeners.size() != 0) {
                                for (LiveEventListener listener : listeners) {
                                    listener.onReplayStateChanged(2, null, null, "");
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        if (listeners.size() != 0) {
                            for (LiveEventListener listener : listeners) {
                                listener.onReplayStateChanged(0, null, null, "");
                            }
                        }
                    }
                });
        disposables.add(subscribe);
    }

    /**
     * Has no take limit, unlike the state poll, so the result is requested every 5 seconds until
     * hasReplay matches, an error occurs or disposeAll runs.
     */
    private static io.reactivex.ObservableSource replayTimeoutRetry(io.reactivex.Observable observable) throws Exception {
        return observable
                .delay(5L, TimeUnit.SECONDS);
    }

    /**
     * Any status other than 0 ends polling, including statuses that handleReplayInfo does not
     * report.
     */
    private static boolean hasReplay(ReplayResult replayResult) throws Exception {
        return replayResult.getStatus() != 0; /*有回放*/
    }

    /**
     * Asks the teacher, as a direct stream message with no callback, for the geometry of the
     * target user's stream; stream type 3 and version "1.0" are fixed.
     */
    public void sendStreamGeometryRequest(WcrUser target) {
        JSONObject content = new JSONObject();
        try {
            content.put("api", "requestStreamGeometry");
            content.put("actorId", target.getUserId());
            content.put("streamType", 3);
            content.put("streamUrl", target.getStreamId());
            content.put("version", "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no channel set, the request is dropped without notice.
        if (channel != null) {
            channel.sendStreamToTarget(content.toString(), roomSession.getJoinInfo().getClassInfo().getTeacherID(), (StreamMessage.Callback) null);
        }
    }

    public int getJoinState() {
        return state;
    }

    /**
     * Stops every replay polling subscription still running; the CompositeDisposable is not
     * replaced, so later polls added to it are disposed at once.
     */
    public void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Receives every room event from this view model; onGroupChanged has a default body, while the
     * rest must be implemented, or extend EmptyLiveEventListener.
     */
    public interface LiveEventListener {

        /**
         * Receives the numeric codes described on the joinState field.
         */
        void onJoinStateChanged(int joinState);

        //class state
        void onClassStatusChanged(int classStatus, String message, long startTime);

        //replay state
        void onReplayStateChanged(int replayState, String url, List<String> backupUrls, String message);

        /**
         * The first argument carries the mode field of the floatPreviewLayoutMode command.
         */
        void onLayoutChanged(int teacherSelf, List<String> seats);

        /**
         * 小窗恢复到预览区
         **/
        void onFloatToPreview(String actor);

        /**
         * 预览区课件
         **/
        void onPreviewGeometryChanged(String actor, float widthFactor, float heightFactor, float xFactor, float yFactor);

        /**
         * 小窗坐标更改
         **/
        void onFloatGeometryChanged(String actor, float widthFactor, float heightFactor, float xFactor, float yFactor, boolean full);

        /**
         * Left empty by default so implementers only override it when they handle small-class
         * groups.
         */
        default void onGroupChanged(SmallClassGroup smallClassGroups, boolean isFirst) {
        }

        void onAuthorizeChanged(String userId, boolean result);

        /**
         * action is 1 for awards pushed over the channel and 0 for synced or fetched star totals.
         */
        void onAwardsReceived(List<MessageAward.Award> list, int action);

        /**
         * changeToFull is derived from whether the command's playMode ends in "1".
         */
        void onStreamChanged(boolean changeToFull, String streamUrl);
    }

    /**
     * Implements every callback as a no-op (onGroupChanged keeps its interface default), so a
     * subclass can override only the events it needs.
     */
    public static class EmptyLiveEventListener implements LiveEventListener {

        @Override
        public void onJoinStateChanged(int joinState) {
        }

        @Override
        public void onClassStatusChanged(int classStatus, String message, long startTime) {
        }

        @Override
        public void onReplayStateChanged(int replayState, String url, List<String> backupUrls, String msg) {
        }

        @Override
        public void onLayoutChanged(int teacherSelf, List<String> seats) {
        }

        @Override
        public void onFloatToPreview(String actor) {
        }

        @Override
        public void onPreviewGeometryChanged(String actor, float widthFactor, float heightFactor, float xFactor, float yFactor) {
        }

        @Override
        public void onFloatGeometryChanged(String actor, float widthFactor, float heightFactor, float xFactor, float yFactor, boolean full) {
        }

        @Override
        public void onAuthorizeChanged(String userId, boolean result) {
        }

        @Override
        public void onAwardsReceived(List<MessageAward.Award> list, int action) {
        }

        @Override
        public void onStreamChanged(boolean changeToFull, String streamUrl) {
        }
    }

}
