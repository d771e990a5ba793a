/*
 * Joins a live class and wraps the other REST calls the room needs, each returned as an RxJava
 * Observable built on the LessonApi client from HttpManager. enterRoom chains four requests in a
 * fixed order and saves each result into the caller's RoomSessionInfo. It also caches the
 * user-level config in this object, and getRoomLevelConfig needs that cached value. Most other
 * methods turn fields of a WcrClassJoinInfo into a string map or parameters and add ApiErrorRetry.
 * Only some of them also switch threads and deliver results on the Android main thread.
 */
package com.cytato.livecore.report;

import com.cytato.commonutils.sign.SignUtils;
import com.cytato.commonutils.network.ApiErrorRetry;
import com.cytato.commonutils.network.ApiResult;
import com.cytato.commonutils.network.HttpManager;
import com.cytato.commonutils.network.HttpResultFunc;
import com.cytato.commonutils.network.RxUtils;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.RoomSessionInfo;
import com.cytato.livecore.api.LessonApi;
import com.cytato.livecore.model.AllAward;
import com.cytato.livecore.model.Award;
import com.cytato.livecore.model.OnlineTestMsg;
import com.cytato.livecore.model.OssSts;
import com.cytato.livecore.model.ReplayResult;
import com.cytato.livecore.model.ReplayVideoState;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.UploadLogFileInfo;
import com.cytato.livecore.model.UserLevelConfigInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.report.request.RequestParams;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class RoomApi {

    /**
     * Set only by onUserLevelConfig during enterRoom, and read by getRoomLevelConfig to build its
     * URL. It belongs to this instance, so a RoomApi made with the public constructor does not
     * share it with the one from getInstance.
     */
    private UserLevelConfigInfo userLevelConfig;
    private LessonApi networkApi;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards. The
     * constructor stays public, so callers can still make separate instances, each with its own
     * cached config.
     */
    public static RoomApi getInstance() {
        if (instance == null)
            instance = new RoomApi();

        return instance;
    }

    private static RoomApi instance;

    public RoomApi() {
        networkApi = HttpManager.getInstance().getNetworkApi(LiveConfig.baseUrl, LessonApi.class);
    }

    /**
     * The steps run in this order: user-level config, room-level config from the business server
     * that config names, small-group list, then chat service. Each step needs data from the one
     * before it. The first response is used as is, while later responses are unwrapped by
     * HttpResultFunc. When ApiErrorRetry asks for a retry, retryWhen resubscribes to the whole
     * chain, so every step runs again from the first request. The string from the chat-service
     * step is delivered on the main thread.
     */
    public Observable<String> enterRoom(WcrClassJoinInfo joinInfo, RoomSessionInfo sessionInfo) {
        sessionInfo.setJoinInfo(joinInfo);
        // the explicit casts pick the flatMap overload of the chained calls
        return networkApi.fetchUserLevelConfig(RequestParams.buildUserLevelParams(joinInfo))
                .compose(RxUtils.schedulerTransformIO())
                .flatMap((Function) ((Function<UserLevelConfigInfo, io.reactivex.ObservableSource>) userConfig -> onUserLevelConfig(sessionInfo, joinInfo, userConfig)))
                .flatMap((Function) ((Function<RoomLevelConfigInfo, io.reactivex.ObservableSource>) roomConfig -> onRoomLevelConfig(sessionInfo, joinInfo, roomConfig)))
                .flatMap((Function) ((Function<List, io.reactivex.ObservableSource>) classList -> onClassListLoaded(sessionInfo, joinInfo, classList)))
                .retryWhen(new ApiErrorRetry())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Caching the config here is what lets a later getRoomLevelConfig call pass its null check.
     */
    private io.reactivex.ObservableSource onUserLevelConfig(RoomSessionInfo sessionInfo, WcrClassJoinInfo joinInfo, UserLevelConfigInfo userConfig) throws Exception {
        userLevelConfig = userConfig;
        sessionInfo.setUserLevelConfig(userLevelConfig);
        String serverUrl = userConfig.getBusinessServerUrl();
        logInfo("get UserLevelConfigInfo success -> %s", userLevelConfig.toString());
        return networkApi.fetchRoomLevelConfig(serverUrl + "/service/ini/class", RequestParams.buildRoomLevelParams(joinInfo))
                .map(new HttpResultFunc());
    }

    private io.reactivex.ObservableSource onRoomLevelConfig(RoomSessionInfo sessionInfo, WcrClassJoinInfo joinInfo, RoomLevelConfigInfo roomConfig) throws Exception {
        sessionInfo.setRoomLevelConfig(roomConfig);
        logInfo("get cofig info success -> %s", roomConfig.toString());
        // Group lists are fetched only when the class type equals 7 and the room config is not
        // light-level. All other rooms skip that request.
        if (7 == joinInfo.getClassInfo().getClasstype() && !roomConfig.isLightLevel()) {
            return networkApi.listSmallGroups("Bearer " + joinInfo.getUser().getUserToken(), joinInfo.getClassInfo().getClassUUID())
                    .map(new HttpResultFunc());
        }
        // Emits one empty list instead of completing with no item, so the next flatMap still runs
        // and the chat-service request is made.
        return Observable.fromArray(new List[]{new ArrayList()});
    }

    private io.reactivex.ObservableSource onClassListLoaded(RoomSessionInfo sessionInfo, WcrClassJoinInfo joinInfo, List classList) throws Exception {
        // A null or empty list leaves the session's small-group value as it was, so rooms without
        // groups store nothing.
        if (classList != null && classList.size() != 0) {
            sessionInfo.setSmallClassGroups(classList);
        }
        return networkApi.fetchChatService(RequestParams.buildChatServiceParams(joinInfo))
                .map(new HttpResultFunc());
    }

    /**
     * Both checks throw right away, before any Observable exists, so callers must catch the
     * exception rather than handle it in onError. Both checks pass only after enterRoom on this
     * same instance has reached the user-config step.
     */
    public Observable<RoomLevelConfigInfo> getRoomLevelConfig(WcrClassJoinInfo joinInfo) {
        if (joinInfo == null) {
            throw new NullPointerException("WCRClassJoinInfo is null, should enter room first");
        }

        if (userLevelConfig == null) {
            throw new NullPointerException("UserLevelConfigInfo is null, should enter room first");
        }
        String url = String.format("%s/service/ini/class", userLevelConfig.getBusinessServerUrl());
        return networkApi.fetchRoomLevelConfig(url, RequestParams.buildRoomLevelParams(joinInfo))
                .compose(RxUtils.schedulerTransform())
                .retryWhen(new ApiErrorRetry())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Without teamMode, the tid, insid, uid and token parameters are sent as empty strings. With
     * it, they are filled from the join info. The class UUID is sent as the first argument either
     * way, and in team mode also as tid.
     */
    public Observable<Award> getAward(WcrClassJoinInfo joinInfo, String userType, boolean teamMode) {
        String tid = "";
        String insid = "";
        String uid = "";
        String userToken = "";
        if (teamMode) {
            tid = joinInfo.getClassInfo().getClassUUID();
            insid = joinInfo.getClassInfo().getInstitutionID();
            uid = joinInfo.getUser().getUserId();
            userToken = joinInfo.getUser().getUserToken();
        }
        return networkApi.fetchAward(joinInfo.getClassInfo().getClassUUID(), userType,
                tid, insid, uid, userToken)
                .compose(RxUtils.schedulerTransform())
                .retryWhen(new ApiErrorRetry())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern as getAward, but with the fixed type "all". The four identity fields are filled
     * only when classroomAward is true.
     */
    public Observable<AllAward> getAllAward(WcrClassJoinInfo joinInfo, boolean classroomAward) {
        String tid = "";
        String insid = "";
        String uid = "";
        String userToken = "";
        if (classroomAward) {
            tid = joinInfo.getClassInfo().getClassUUID();
            insid = joinInfo.getClassInfo().getInstitutionID();
            uid = joinInfo.getUser().getUserId();
            userToken = joinInfo.getUser().getUserToken();
        }
        return networkApi.fetchAllAwardByClass(joinInfo.getClassInfo().getClassUUID(), "all",
                tid, insid, uid, userToken)
                .compose(RxUtils.schedulerTransform())
                .retryWhen(new ApiErrorRetry())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sends the user token as a Bearer authorization value instead of as query fields.
     */
    public Observable<AllAward> getAllAwardWithToken(WcrClassJoinInfo joinInfo) {
        return networkApi.fetchAllAward("Bearer " + joinInfo.getUser().getUserToken(),
                joinInfo.getClassInfo().getClassUUID())
                .compose(RxUtils.schedulerTransform())
                .retryWhen(new ApiErrorRetry())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Each call makes a new random id and signs a string built from it. The same id is then sent
     * in the body as appuniqid, so the signature and the body refer to one value. No scheduler
     * transform is applied, so the caller chooses the threads.
     */
    public Observable<OssSts> getOssSts() {
        String uniquaId = UUID.randomUUID().toString();
        Map<String, String> headerMap = new HashMap<>(2);
        headerMap.put("appid", "YOUR_APP_ID");
        headerMap.put("appsign", SignUtils.sign(String.format("appuniqid=%s&appkey=YOUR_APP_KEY", uniquaId)));

        Map<String, String> bodyMap = new HashMap<>(1);
        bodyMap.put("appuniqid", uniquaId);
        return networkApi.fetchStsToken(headerMap, bodyMap)
                .retryWhen(new ApiErrorRetry());
    }

    /**
     * Sends the same five fields as verifyLessonKey, but to the signRollCall endpoint. The map is
     * sized for exactly these five entries.
     */
    public Observable<ApiResult> submitLessonKey(WcrClassJoinInfo joinInfo, String key) {
        Map<String, String> signMapChinese = new HashMap<>(5);
        signMapChinese.put("institution_id", joinInfo.getClassInfo().getInstitutionID());
        signMapChinese.put("user_id", joinInfo.getUser().getUserId());
        signMapChinese.put("teacher_id", joinInfo.getClassInfo().getTeacherID());
        signMapChinese.put("lesson_id", joinInfo.getClassInfo().getClassUUID());
        signMapChinese.put("key", key);

        String userTokenChinese = joinInfo.getUser().getUserToken();
        return networkApi.signRollCall("Bearer " + userTokenChinese, signMapChinese)
                .retryWhen(new ApiErrorRetry());
    }

    /**
     * Differs from submitLessonKey only in the endpoint it calls, signOffRollCall.
     */
    public Observable<ApiResult> verifyLessonKey(WcrClassJoinInfo joinInfo, String key) {
        Map<String, String> signMapEnglish = new HashMap<>(5);
        signMapEnglish.put("institution_id", joinInfo.getClassInfo().getInstitutionID());
        signMapEnglish.put("user_id", joinInfo.getUser().getUserId());
        signMapEnglish.put("teacher_id", joinInfo.getClassInfo().getTeacherID());
        signMapEnglish.put("lesson_id", joinInfo.getClassInfo().getClassUUID());
        signMapEnglish.put("key", key);

        String userTokenEnglish = joinInfo.getUser().getUserToken();
        return networkApi.signOffRollCall("Bearer " + userTokenEnglish, signMapEnglish)
                .retryWhen(new ApiErrorRetry());
    }

    /**
     * Registers the current user with the roll-call service, with the token sent as a Bearer
     * header.
     */
    public Observable<ApiResult> reportUserOnline(WcrClassJoinInfo joinInfo) {
        Map<String, String> onlineStudentMap = new HashMap<>(4);
        onlineStudentMap.put("institution_id", joinInfo.getClassInfo().getInstitutionID());
        onlineStudentMap.put("user_id", joinInfo.getUser().getUserId());
        onlineStudentMap.put("lesson_id", joinInfo.getClassInfo().getClassUUID());
        onlineStudentMap.put("user_name", joinInfo.getUser().getUserName());

        String userToken = joinInfo.getUser().getUserToken();
        return networkApi.addRollCallStudent("Bearer " + userToken, onlineStudentMap)
                .retryWhen(new ApiErrorRetry());
    }

    /**
     * Unlike most calls here, lesson_id comes from getRealClassID and not from getClassUUID. The
     * user token is sent twice: as the Bearer header and as third_token in the body.
     */
    public Observable<ApiResult<ReplayResult>> getReplayResult(WcrClassJoinInfo joinInfo) {
        Map<String, String> payload = new HashMap<>(4);
        payload.put("lesson_id", joinInfo.getClassInfo().getRealClassID());
        payload.put("institution_id", joinInfo.getClassInfo().getInstitutionID());
        payload.put("user_id", joinInfo.getUser().getUserId());
        payload.put("third_token", joinInfo.getUser().getUserToken());

        String auth = String.format("Bearer %s", joinInfo.getUser().getUserToken());
        return networkApi.fetchStreamInfo(auth, payload).retryWhen(new ApiErrorRetry());
    }

    /**
     * Only the class UUID is sent. There is no scheduler transform, so the caller must pick the
     * threads.
     */
    public Observable<ReplayVideoState> getReplayVideoState(WcrClassJoinInfo joinInfo) {
        HashMap<String, String> state = new HashMap<>(1);
        state.put("lesson_id", joinInfo.getClassInfo().getClassUUID());
        return networkApi.allowReplay(state).retryWhen(new ApiErrorRetry());
    }

    /**
     * Question id and type come from the command's args, and ctype is fixed at "5". By contrast,
     * submitOnlineTestChoice takes ctype from the class type and fixes type at "1".
     */
    public Observable<ApiResult> submitOnlineTestAnswer(WcrClassJoinInfo joinInfo, OnlineTestMsg data, String answer) {
        Map<String, String> answerMap = new HashMap<>(8);
        answerMap.put("cid", joinInfo.getClassInfo().getClassUUID());
        answerMap.put("ctype", "5");

        answerMap.put("uid", joinInfo.getUser().getUserId());
        answerMap.put("uname", joinInfo.getUser().getUserName());
        answerMap.put("umobile", joinInfo.getUser().getPhoneNumber());

        // Locale.ENGLISH makes %d always produce ASCII digits, so a tid of 42 is sent as "42"
        // whatever the device locale.
        answerMap.put("tid", String.format(Locale.ENGLISH, "%d", data.getCommand().getArgs().getTid()));
        answerMap.put("type", data.getCommand().getArgs().getType());
        answerMap.put("option", answer);

        return networkApi.submitQuestionResult(answerMap).retryWhen(new ApiErrorRetry());
    }

    /**
     * The caller passes the question id directly, with no OnlineTestMsg. It posts to the same
     * endpoint as submitOnlineTestAnswer.
     */
    public Observable<ApiResult> submitOnlineTestChoice(int tid, WcrClassJoinInfo joinInfo, String answer) {
        Map<String, String> answerMap = new HashMap<>();
        answerMap.put("cid", joinInfo.getClassInfo().getClassUUID());
        answerMap.put("ctype", String.valueOf(joinInfo.getClassInfo().getClasstype()));
        answerMap.put("type", "1");

        answerMap.put("uid", joinInfo.getUser().getUserId());
        answerMap.put("uname", joinInfo.getUser().getUserName());
        answerMap.put("umobile", joinInfo.getUser().getPhoneNumber());

        answerMap.put("tid", String.format(Locale.ENGLISH, "%d", tid));
        answerMap.put("option", answer);

        return networkApi.submitQuestionResult(answerMap).retryWhen(new ApiErrorRetry());
    }

    /**
     * The user id is sent as both uid and guid. Class type is turned into text by string
     * concatenation, so a type of 7 is sent as "7".
     */
    public Observable<UploadLogFileInfo> getUploadLogInfo(WcrClassJoinInfo joinInfo) {
        Map<String, String> updata = new HashMap<>(5);
        updata.put("uid", joinInfo.getUser().getUserId());
        updata.put("classtype", "" + joinInfo.getClassInfo().getClasstype());
        updata.put("guid", joinInfo.getUser().getUserId());
        updata.put("instid", joinInfo.getClassInfo().getInstitutionID());
        updata.put("lesson_id", joinInfo.getClassInfo().getRealClassID());
        return networkApi.uploadClientLog(updata).retryWhen(new ApiErrorRetry());
    }

    /**
     * Passes the format and arguments to the shared logger from LiveRoomManager.
     */
    private void logInfo(String format, Object... pra) {
        LiveRoomManager.getLogger().infoFormat(format, pra);
    }

}
