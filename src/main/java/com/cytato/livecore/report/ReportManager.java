/*
 * Builds analytics reports for a live class and sends each one as a single HTTP request through a
 * process-wide singleton. Each public report method first checks the enabled switch. Most of them
 * also require join info, then ask buildCommonParams for a fresh map of device, user and class
 * fields and add their own event keys, such as opt, subopt and code. Each then hands the map and a
 * path to send, which subscribes to the report API and keeps the subscription in a shared
 * composite until it ends. Results are ignored and errors are only logged. setJoinInfo must be
 * called before most reports, or they return without sending.
 */
package com.cytato.livecore.report;

import android.content.Context;
import android.text.TextUtils;

import com.cytato.commonutils.device.DeviceUtils;
import com.cytato.commonutils.network.HttpManager;
import com.cytato.commonutils.time.TimeUtils;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.api.LessonApi;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 监控上报管理类
 */

public class ReportManager {

    /**
     * Created lazily in getInstance; volatile so that the double-checked locking there publishes a
     * fully constructed instance to other threads.
     */
    private static volatile ReportManager instance;

    /**
     * Every request started by send is added here, so the subscription stays held by this
     * singleton until the request finishes.
     */
    private CompositeDisposable disposables;
    /**
     * Report service built once in the constructor against LiveConfig.REPORT_BASE_URL; every
     * request made by send goes through its reportPath call.
     */
    private final LessonApi api;
    /**
     * Source of user and class fields. While it is null, every report method except reportDevice
     * and reportNetQualityDetail returns without sending, and buildCommonParams falls back to its
     * hardcoded defaults.
     */
    private WcrClassJoinInfo joinInfo;
    /**
     * Read first by every public report method. When it is false, no map is built, so eventSeq
     * does not advance either.
     */
    private boolean enabled = true;//上报开关

    /**
     * Incremented once per buildCommonParams call and sent as the id key. The first report carries
     * "1", the next "2", and so on for the life of the singleton; a report stopped by a guard does
     * not use up a number.
     */
    private int eventSeq;//消息顺序号

    /**
     * Private, so the only instance comes from getInstance; the API client and the subscription
     * composite are created here exactly once.
     */
    private ReportManager() {
        api = HttpManager.getInstance().getNetworkApi(LiveConfig.REPORT_BASE_URL, LessonApi.class);
        disposables = new CompositeDisposable();
    }

    /**
     * Replaces the user and class source for all later reports. Passing null makes every
     * join-info-based report return silently again.
     */
    public void setJoinInfo(WcrClassJoinInfo joinInfo) {
        this.joinInfo = joinInfo;
    }

    /**
     * Double-checked locking. The unsynchronized test skips the lock once the instance exists, and
     * the second test inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the fields shared by every report in a new HashMap, so each caller may add or
     * overwrite keys freely. Without joinInfo, the defaults below are sent: user type student,
     * class type "5", institution type "2", and empty phone, name, email, course and lesson ids.
     * userId and instId are used as given, except that instId is replaced when joinInfo supplies a
     * non-empty inner institution id.
     */
    private Map<String, String> buildCommonParams(Context context, String userId, String instId) {
        String phoneNumber = "";
        String userType = "student";
        String userName = "";
        String classtype = "5";
        String courseId = "";
        String lid = "";
        String useInnerInstId = "";
        String cv = "0.2.3-200701";
        String userEmail = "";
        String instType = "2";

        // Phone number and email are normalized so that a null or empty value becomes an empty
        // string. The user name and class fields are copied as they are.
        if (joinInfo != null) {
            phoneNumber = joinInfo.getUser().getPhoneNumber();
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = "";
            }
            userEmail = joinInfo.getUser().getUserEmail();
            if (TextUtils.isEmpty(userEmail)) {
                userEmail = "";
            }
            userName = joinInfo.getUser().getUserName();
            // Class type is an integer written as decimal text. The ENGLISH locale keeps the
            // digits ASCII whatever the device locale is.
            classtype = String.format(Locale.ENGLISH, "%d", joinInfo.getClassInfo().getClasstype());
            courseId = joinInfo.getClassInfo().getCourseId();
            lid = joinInfo.getClassInfo().getClassUUID();
            useInnerInstId = joinInfo.getClassInfo().getInnerInstId();
            // Institution type is turned into text by string concatenation, so an int such as 2 is
            // sent as "2".
            instType = "" + joinInfo.getClassInfo().getInstType();
        }
        // new Date reads the value from TimeUtils.getServerTime as epoch milliseconds. The time is
        // formatted down to milliseconds in the default time zone, with a new SimpleDateFormat on
        // each call so instances of that class are never shared.
        long serverTime = TimeUtils.getServerTime();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);

        // The counter advances before the map is filled, so ids start at 1 rather than 0.
        eventSeq++;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", "" + eventSeq);
        paramsMap.put("time", timeFormat.format(new Date(serverTime)));
        // Device id, brand, model and OS version come from DeviceUtils on every call and are not
        // cached here.
        paramsMap.put("guid", DeviceUtils.getDeviceId(context));
        paramsMap.put("uid", userId);
        paramsMap.put("uphone", phoneNumber);
        paramsMap.put("utype", userType);
        paramsMap.put("uname", userName);
        paramsMap.put("os", "android");
        paramsMap.put("mv", "android " + DeviceUtils.getBrand() + " " + DeviceUtils.getModel());
        paramsMap.put("osv", "android:" + DeviceUtils.getOsVersion());
        // The caller's institution id is put first and then overwritten by the inner id when one
        // exists. For example, instId "12" with inner id "34" sends instid "34", and with an empty
        // inner id it sends "12".
        paramsMap.put("instid", instId);
        if (!TextUtils.isEmpty(useInnerInstId)) {
            paramsMap.put("instid", useInnerInstId);
        }
        // The same class type text is sent under both class_type and category.
        paramsMap.put("class_type", classtype);
        paramsMap.put("category", classtype);
        paramsMap.put("lid", lid);
        // course_id is left out of the map, rather than sent empty, when there is no course id.
        if (!TextUtils.isEmpty(courseId)) {
            paramsMap.put("course_id", courseId);
        }
        paramsMap.put("platform", "5");
        // cv and version both carry the fixed client version string set at the top of this method.
        paramsMap.put("cv", cv);
        paramsMap.put("uemail", userEmail);
        paramsMap.put("instid_type", instType);
        paramsMap.put("version", cv);
        paramsMap.put("brand", DeviceUtils.getBrand());
        // bundleId is only added when a context is given; with a null context, the key is absent.
        if (null != context) {
            paramsMap.put("bundleId", context.getPackageName());
        }
        return paramsMap;
    }

    /**
     * 设备监控
     */
    public void reportDevice(Context context, String userId, String instid) {
        // Device report, one of the two reports that run without joinInfo. The user and
        // institution ids come from the caller, and the common fields fall back to their defaults
        // when no join info is set. It adds the MAC address, network type code and description,
        // CPU info and screen resolution. mem is sent as an empty string, and the report is posted
        // to device.gif rather than critical.gif.
        if (!enabled) {
            return;
        }
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("mac", DeviceUtils.getMacAddress());
        paramsMap.put("type", "5");
        paramsMap.put("net", "" + DeviceUtils.getNetworkType(context));
        paramsMap.put("netdesc", DeviceUtils.getNetworkDesc(context));
        paramsMap.put("cpu", DeviceUtils.getCpuInfo());
        paramsMap.put("mem", "");
        paramsMap.put("res", DeviceUtils.getScreenResolution(context));
        paramsMap.put("brand", DeviceUtils.getBrand());

        send("device.gif", paramsMap);
    }

    /**
     * 发送上报数据
     *
     * @param serviceUrl 上报URL
     * @param paramsMap  参数
     */
    private void send(String serviceUrl, Map<String, String> paramsMap) {
        // The subscription is not known until subscribe returns, yet doFinally must remove it from
        // the composite. The lambda therefore reads it through this holder, which is filled right
        // after subscribe.
        final AtomicReference<Disposable> request = new AtomicReference<>();
        // Success is ignored and failure is only logged with the path and parameters; nothing is
        // retried. doFinally runs on success, error or disposal and drops the finished request
        // from disposables.
        Disposable d = api.reportPath(serviceUrl, paramsMap)
                .doFinally(() -> forget(request.get()))
                .subscribe(ReportManager::onSendSuccess, throwable -> ReportManager.logSendError(serviceUrl, paramsMap, throwable));
        request.set(d);
        // Adding the request to the composite keeps a reference to it for as long as it is
        // running.
        disposables.add(d);
        // If the request finished synchronously inside subscribe, doFinally ran while the holder
        // was still empty, so forget did nothing. This check removes the already finished
        // subscription that was just added, so the composite does not keep it.
        if (d.isDisposed()) {
            disposables.delete(d);
        }
    }

    /**
     * Removes the request from the composite without disposing it; in RxJava, delete, unlike
     * remove, leaves the Disposable untouched. A null argument, which comes from a request that
     * ended before the holder was set, is ignored and handled by the check in send.
     */
    private void forget(Disposable d) {
        if (d != null) {
            disposables.delete(d);
        }
    }

    /**
     * The response is typed as Void, so there is nothing to read; reaching this callback only
     * means the request completed.
     */
    private static void onSendSuccess(Void aBoolean) throws Exception {
    }

    /**
     * Errors go to the live room logger at info level, with the path, the whole parameter map and
     * the exception message. They never reach the caller of the report method.
     */
    private static void logSendError(String serviceUrl, Map params, Throwable throwable) throws Exception {
        LiveRoomManager.getLogger().infoFormat("report error \nurl[%s] \nparams[%s]: \n%s", serviceUrl, params, throwable.getMessage());
    }

    /**
     * 设备测试上报
     */
    public void reportDeviceTest(Context context, int deviceType, boolean isSuccess) {
        // Every guard pair in this class runs in the same order, the switch first and then join
        // info. Both stop before buildCommonParams, so a dropped report does not advance eventSeq.
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // In this report and every other report that requires joinInfo, the user and institution
        // ids come from joinInfo, not from the caller.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("module", "media");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "device_test");
        paramsMap.put("code", "1008");
        // Device type 0 maps to "1" and any other value maps to "2". A passed test sends
        // test_result "1" and a failed one sends "2".
        paramsMap.put("device_type", deviceType == 0 ? "1" : "2");
        paramsMap.put("test_result", isSuccess ? "1" : "2");

        send("critical.gif", paramsMap);
    }

    /**
     * yunkong service init
     */
    public void reportYunkongInit(Context context, String version) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Sends the caller's version string under mode with opt yunkong_init; no app, module or
        // code keys are added.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("opt", "yunkong_init");
        paramsMap.put("mode", version);//云控版本
        send("critical.gif", paramsMap);
    }

    /**
     * yunkong init return
     */
    public void reportYunkongInitRet(Context context, String status) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }

        // Follow-up to the init report that sends the caller's HTTP status text under status
        // unchanged.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("opt", "yunkong_init_ret");
        paramsMap.put("status", status);//http返回状态码

        send("critical.gif", paramsMap);
    }

    /**
     * 媒体设备上报
     */
    public void reportMediaDevice(Context context, String sdkType) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Network type is read once and formatted as decimal text for net. The lid put below is
        // the same class UUID that buildCommonParams already set.
        int netStat = DeviceUtils.getNetworkType(context);
        String netType = String.format(Locale.ENGLISH, "%d", netStat);

        String userId = joinInfo.getUser().getUserId();
        String lid = joinInfo.getClassInfo().getClassUUID();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("lid", lid);
        paramsMap.put("type", "1");
        paramsMap.put("net", netType);
        // sdk_type is added only when it is non-empty. The report goes to mediaDevice.gif with
        // type "1", while reportDevice uses type "5".
        if (!TextUtils.isEmpty(sdkType)) {
            paramsMap.put("sdk_type", sdkType);
        }
        paramsMap.put("netdesc", DeviceUtils.getNetworkDesc(context));
        send("mediaDevice.gif", paramsMap);
    }

    /**
     * 媒体连接上报Return
     */
    public void reportJoinRet(Context context, int status, String extra) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // A null or empty extra is sent as an empty string, so the key is always present; status
        // is sent as decimal text.
        String ext = extra;
        if (TextUtils.isEmpty(ext)) {
            ext = "";
        }

        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        String lid = joinInfo.getClassInfo().getClassUUID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("lid", lid);
        paramsMap.put("opt", "join_ret");
        paramsMap.put("status", status + "");
        paramsMap.put("extra", ext);//附加信息，比如错误码
        send("critical.gif", paramsMap);
    }

    /**
     * reportError
     */
    public void reportError(Context context, String module, String code, String extra,
                            String sdkType, String origCode) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }

        // Unlike most reports, every argument here is put as given, with no empty check. A null
        // module, code, extra, sdk type or original code therefore becomes a null value in the
        // map.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        String lid = joinInfo.getClassInfo().getClassUUID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("lid", lid);
        paramsMap.put("opt", "error");
        paramsMap.put("app", "android_client");
        paramsMap.put("module", module);
        paramsMap.put("code", code);
        paramsMap.put("extra", extra);
        paramsMap.put("sdk_type", sdkType);
        paramsMap.put("origcode", origCode);
        send("critical.gif", paramsMap);
    }

    /**
     * 网络质量上报(fps, bitrate)
     */
    public void reportNetQualityOfClass(Context context, String avg, String max, String sdkType,
                                        int netLevel, Double fps, Double bitrate) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }

        // Resolves the lesson, user and institution ids from joinInfo and delegates to
        // reportNetQualityDetail, which repeats the enabled check. The map is built only there, so
        // eventSeq advances once per call.
        String lid = joinInfo.getClassInfo().getClassUUID();
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();

        reportNetQualityDetail(context, userId, lid, instid, avg, max,
                sdkType, netLevel, fps, bitrate);
    }

    /**
     * reportDetail(fps, bitrate)
     */
    public void reportNetQualityDetail(Context context, String userid, String lid, String instid,
                                       String avg, String max, String sdkType,
                                       int netLevel, Double fps, Double bitrate) {
        // A public entry that takes the user, lesson and institution ids from the caller and does
        // not require joinInfo. buildCommonParams still reads joinInfo when it is set, so the
        // inner institution id can still replace instid.
        if (!enabled) {
            return;
        }
        Map<String, String> paramsMap = buildCommonParams(context, userid, instid);
        paramsMap.put("lid", lid);
        paramsMap.put("channel_delay_avg", avg);//同一频道其他人的平均延迟
        paramsMap.put("channel_delay_max", max);//同一频道中最大的延迟
        // Quality level is sent as decimal text, and fps and bitrate are sent with one decimal
        // place in the ENGLISH locale. For example, fps 29.97 becomes "30.0" and bitrate 512.04
        // becomes "512.0".
        String stream_quality = String.format(Locale.ENGLISH, "%d", netLevel);//网络质量等级
        String vediofps = String.format(Locale.ENGLISH, "%.1f", fps);//推视频流帧率
        String vediobitrate = String.format(Locale.ENGLISH, "%.1f", bitrate);//推视频流码率
        if (!TextUtils.isEmpty(sdkType)) {
            paramsMap.put("sdk_type", sdkType);
        }
        paramsMap.put("stream_quality", stream_quality);
        paramsMap.put("vediofps", vediofps);
        paramsMap.put("vediobitrate", vediobitrate);



        // Posted to netQuality.gif, a path separate from the critical.gif used by most event
        // reports.
        send("netQuality.gif", paramsMap);
    }

    /**
     * TuyaJoin
     */
    public void reportTuyaJoin(Context context, String instid) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // The instid argument does not become the instid key, which comes from joinInfo as in the
        // other reports; it is sent under mode instead.
        String userId = joinInfo.getUser().getUserId();
        String lid = joinInfo.getClassInfo().getClassUUID();
        String instId = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instId);
        paramsMap.put("lid", lid);
        paramsMap.put("opt", "tuya_join");
        paramsMap.put("mode", instid);
        send("critical.gif", paramsMap);
    }

    /**
     * TuyaReturn
     */
    public void reportTuyaJoinRet(Context context, int status, String extra, String sdkType) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Status is written as decimal text and the extra string goes under mode, the same key the
        // join report above uses. sdk_type is added only when it is non-empty.
        String iStatus = String.format(Locale.ENGLISH, "%d", status);
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        String lid = joinInfo.getClassInfo().getClassUUID();

        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("lid", lid);
        paramsMap.put("opt", "tuya_join_ret");
        paramsMap.put("status", iStatus);
        paramsMap.put("mode", extra);
        if (!TextUtils.isEmpty(sdkType)) {
            paramsMap.put("sdk_type", sdkType);
        }
        send("critical.gif", paramsMap);
    }

    public void reportCustomOpt(Context context, String opt) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // The smallest event report: only the common fields plus the caller's opt, with no app,
        // module or code.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();

        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("opt", opt);
        send("critical.gif", paramsMap);
    }

    /**
     * 网络流质量上报
     * 上报拉流和发流的情况（SDK的回调）
     *
     * @param userid   流所属用户（type 为 mediaupqos 时取当前用户）
     * @param streamId 流id
     * @param quality  质量（档次）
     * @param bitrate  码率
     * @param fps      帧率
     * @param delay    延迟
     * @param lostrate 丢包率
     */
    public void reportStreamStats(Context context, String userid, String type, String streamId,
                                  String quality, String bitrate, String fps,
                                  String delay, String lostrate, String sdkType) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // All metric values arrive as text and are sent unchanged to common.gif; type decides how
        // streamuid is filled below.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        String lid = joinInfo.getClassInfo().getClassUUID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("lid", lid);
        paramsMap.put("type", type);
        paramsMap.put("streamid", streamId);
        // For type mediaupqos, streamuid is the joinInfo user and the userid argument is ignored.
        // For any other type, streamuid is the userid argument. The common uid is the current user
        // in both cases.
        if ("mediaupqos".equals(type)) {
            paramsMap.put("streamuid", joinInfo.getUser().getUserId());
        } else {
            paramsMap.put("streamuid", userid);
        }
        paramsMap.put("delay", delay);
        paramsMap.put("lostrate", lostrate);
        paramsMap.put("quality", quality);
        paramsMap.put("bitrate", bitrate);
        paramsMap.put("fps", fps);
        if (!TextUtils.isEmpty(sdkType)) {
            paramsMap.put("sdk_type", sdkType);
        }
        send("common.gif", paramsMap);
    }

    /**
     * 进入后台
     */
    public void reportAppBackground(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Backgrounding event with code 45. Here in_classroom is textual true or false, unlike the
        // numeric form used by reportJoin and reportLeave.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "app_background");
        paramsMap.put("code", "45");

        // Only an ongoing class counts as in the classroom, since both the prepare and over states
        // send "false". Any other state leaves in_classroom out of the map.
        ClassStatus classStatus = joinInfo.getClassInfo().getClassState();
        if (classStatus == ClassStatus.CLASS_PREPARE) { // 课前：false
            paramsMap.put("in_classroom", "false");
        } else if (classStatus == ClassStatus.CLASS_ONGOING) { // 上课：true
            paramsMap.put("in_classroom", "true");
        } else if (classStatus == ClassStatus.CLASS_OVER) { // 下课：false
            paramsMap.put("in_classroom", "false");
        }
        send("critical.gif", paramsMap);
    }

    /**
     * 进入直播间
     */
    public void reportJoin(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Join event with code 3. The lesson id is put again explicitly even though
        // buildCommonParams already set lid from the same source.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("lid", joinInfo.getClassInfo().getClassUUID());
        paramsMap.put("opt", "join");
        paramsMap.put("code", "3");

        //进入直播间时课堂状态: join
        ClassStatus classStatus = joinInfo.getClassInfo().getClassState();
        // Class state is encoded as "1" before class, "2" during class and "3" after it. A state
        // outside these three sends no in_classroom key.
        if (classStatus == ClassStatus.CLASS_PREPARE) { // 课前：1
            paramsMap.put("in_classroom", "1");
        } else if (classStatus == ClassStatus.CLASS_ONGOING) { // 上课：2
            paramsMap.put("in_classroom", "2");
        } else if (classStatus == ClassStatus.CLASS_OVER) { // 下课：3
            paramsMap.put("in_classroom", "3");
        }
        send("critical.gif", paramsMap);
    }

    /**
     * 离开直播间
     */
    public void reportLeave(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Leave event with code 4, built the same way as reportJoin and using the same 1, 2, 3
        // state encoding below.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("lid", joinInfo.getClassInfo().getClassUUID());
        paramsMap.put("opt", "leave");
        paramsMap.put("code", "4");

        //离开直播间时课堂状态: leave
        ClassStatus classStatus = joinInfo.getClassInfo().getClassState();
        if (classStatus == ClassStatus.CLASS_PREPARE) { // 课前：1
            paramsMap.put("in_classroom", "1");
        } else if (classStatus == ClassStatus.CLASS_ONGOING) { // 上课：2
            paramsMap.put("in_classroom", "2");
        } else if (classStatus == ClassStatus.CLASS_OVER) { // 下课：3
            paramsMap.put("in_classroom", "3");
        }
        send("critical.gif", paramsMap);
    }

    /**
     * 音视频事件 开始推流
     *
     * @param context
     */
    public void reportStartPublish(Context context, String streamId, String sdk) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Publish start under media av_event with code 1018. streamid is sent as given, and
        // sdk_type is added only when non-empty.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "av_event");
        paramsMap.put("subopt", "start_publish");
        paramsMap.put("code", "1018");
        paramsMap.put("streamid", streamId);
        if (!TextUtils.isEmpty(sdk)) {
            paramsMap.put("sdk_type", sdk);
        }
        send("critical.gif", paramsMap);
    }

    /**
     * 音视频事件 停止推流
     *
     * @param context
     */
    public void reportStopPublish(Context context, String streamId, String sdkType) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Publish stop with code 1020, using the same keys as the start report so the pair share
        // one layout.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "av_event");
        paramsMap.put("subopt", "stop_publish");
        paramsMap.put("code", "1020");
        if (!TextUtils.isEmpty(sdkType)) {
            paramsMap.put("sdk_type", sdkType);
        }
        paramsMap.put("streamid", streamId);
        send("critical.gif", paramsMap);
    }

    public void reportScreenShare(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Screen share user operation with code 52 and no extra keys.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "screen_share");
        paramsMap.put("code", "52");

        send("critical.gif", paramsMap);
    }

    public void reportRewardReceive(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // student_id repeats the current user id that is also sent as uid, and diamonds_num is
        // always "1".
        String userId = joinInfo.getUser().getUserId();
        String stuId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "reward_receive");
        paramsMap.put("code", "49");
        paramsMap.put("diamonds_num", "1");
        paramsMap.put("student_id", stuId);
        send("critical.gif", paramsMap);
    }

    /**
     * 切路
     */
    public void reportLiveChangeLine(Context context, String fromline, String toline) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Manual line switch with code 1005. fromline and toline are sent as given, unlike
        // reportReplayChangeLine, which shifts line indices by one.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "live_change_line");
        paramsMap.put("code", "1005");
        paramsMap.put("fromline", fromline);
        paramsMap.put("toline", toline);
        send("critical.gif", paramsMap);
    }

    /**
     * 打开文档
     *
     * @param context
     */
    public void reportOpenDoc(Context context, String docid, String doctype, String docurl) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Each document field is normalized to an empty string when null or empty, so docid,
        // doctype and docurl are always present in the map.
        if (TextUtils.isEmpty(docid)) {
            docid = "";
        }
        if (TextUtils.isEmpty(doctype)) {
            doctype = "";
        }
        if (TextUtils.isEmpty(docurl)) {
            docurl = "";
        }
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "open_doc");
        paramsMap.put("docid", docid);
        paramsMap.put("doctype", doctype);
        paramsMap.put("docurl", docurl);
        send("critical.gif", paramsMap);
    }

    /**
     * 课件打开结果
     *
     * @param context
     */
    public void reportOpenDocRet(Context context, String docid, String doctype, String docurl, String duration) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Uses the same normalization as reportOpenDoc, but opt is user_opt rather than useropt
        // and status is always "0". duration is sent as given, without normalization.
        if (TextUtils.isEmpty(docid)) {
            docid = "";
        }
        if (TextUtils.isEmpty(doctype)) {
            doctype = "";
        }
        if (TextUtils.isEmpty(docurl)) {
            docurl = "";
        }
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "user_opt");
        paramsMap.put("subopt", "open_doc_ret");
        paramsMap.put("docid", docid);
        paramsMap.put("doctype", doctype);
        paramsMap.put("docurl", docurl);
        paramsMap.put("status", "0");
        paramsMap.put("duration", duration);

        send("critical.gif", paramsMap);
    }

    /**
     * 通用的带 opt 的上报方法
     */
    public void reportOptWithMode(Context context, String opt, String sdk) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Generic opt report in the common module whose mode is always "1".
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", opt);
        paramsMap.put("mode", "1");   // 默认传入1
        if (!TextUtils.isEmpty(sdk)) {
            paramsMap.put("sdk_type", sdk.toLowerCase()); // sdk_type 要小写
        }
        send("critical.gif", paramsMap);
    }

    /**
     * 开始拉流
     *
     * @param context
     * @param retry_streamid
     */
    public void reportStartPull(Context context, String retry_streamid, String sdk) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Pull start with code 1026. The stream id goes under stream_id, not the streamid key used
        // by the publish and fail_pull reports.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "av_event");
        paramsMap.put("subopt", "start_pull");
        paramsMap.put("code", "1026");
        if (!TextUtils.isEmpty(sdk)) {
            paramsMap.put("sdk_type", sdk);
        }
        paramsMap.put("stream_id", retry_streamid);
        send("critical.gif", paramsMap);
    }


    /**
     * stop_pull 停止拉流
     */
    public void reportStopPull(Context context, String stop_streamid, String sdk) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        // Pull stop with code 1027, which also sends the stream id under stream_id and adds
        // sdk_type only when non-empty.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "av_event");
        paramsMap.put("code", "1027");
        paramsMap.put("subopt", "stop_pull");
        if (!TextUtils.isEmpty(sdk)) {
            paramsMap.put("sdk_type", sdk);
        }
        paramsMap.put("stream_id", stop_streamid);
        send("critical.gif", paramsMap);
    }

    public void reportScribbleAuthorized(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Scribble authorization report that carries only app, module and opt, with no code or
        // subopt.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "scribble_authorized");
        send("critical.gif", paramsMap);
    }

    public void reportScribbleUnauthorized(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Counterpart of reportScribbleAuthorized that differs only in its opt value.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "scribble_unauthorized");
        send("critical.gif", paramsMap);
    }

    /**
     * 通用 opt 上报
     *
     * @param context
     * @param opt
     * @param sdk
     */
    public void reportCommonOpt(Context context, String opt, String sdk) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Same as reportOptWithMode, except that there is no mode key and sdk_type is sent with
        // its case unchanged.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", opt);
        if (!TextUtils.isEmpty(sdk)) {
            paramsMap.put("sdk_type", sdk);
        }
        send("critical.gif", paramsMap);
    }

    public void reportReplayerAction(Context context, String action, String sdk) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Replay module report with code 59; the caller's action string is sent unchanged under
        // action.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "replay");
        paramsMap.put("opt", "useropt");
        paramsMap.put("action", action);
        paramsMap.put("subopt", "replayer");
        paramsMap.put("code", "59");
        if (!TextUtils.isEmpty(sdk)) {
            paramsMap.put("sdk_type", sdk);
        }
        send("critical.gif", paramsMap);
    }

    /**
     * @param context
     * @param duration
     * @param sdk
     * <p>
     * 等待回放线路时长上报
     */

    public void reportWaitReplayTime(Context context, String duration, String sdk) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Wait time before a replay line is ready, code 1036. duration is sent as the caller
        // formatted it.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "av_event");
        paramsMap.put("subopt", "wait_replay_time");
        paramsMap.put("code", "1036");
        paramsMap.put("duration", duration);
        if (!TextUtils.isEmpty(sdk)) {
            paramsMap.put("sdk_type", sdk);
        }
        send("critical.gif", paramsMap);
    }

    /**
     * 拉流失败
     *
     * @param context
     */
    public void reportFailPull(Context context, String streamId, String sdk) {

        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Pull failure with code 1028, using the streamid key like the publish reports and unlike
        // the start and stop pull reports.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "av_event");
        paramsMap.put("subopt", "fail_pull");
        paramsMap.put("code", "1028");
        paramsMap.put("streamid", streamId);
        if (!TextUtils.isEmpty(sdk)) {
            paramsMap.put("sdk_type", sdk);
        }
        send("critical.gif", paramsMap);
    }


    /**
     * reportSdkOpt
     */
    public void reportSdkOpt(Context context, String opt, String sdk) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // sdk_type is put unconditionally here, so a null or empty sdk is sent as it is rather
        // than left out.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", opt);
        paramsMap.put("sdk_type", sdk);
        send("critical.gif", paramsMap);
    }

    /**
     * reportHandUp
     */
    public void reportHandUp(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Hand-up with code 55. sdk_type is a fixed constant rather than a caller value.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "handup");
        paramsMap.put("code", "55");
        paramsMap.put("sdk_type", "zego");
        send("critical.gif", paramsMap);
    }

    /**
     * reportCancelHandUp
     */
    public void reportCancelHandUp(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Cancelled hand-up with code 63, with the same fixed sdk_type as reportHandUp.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "cancel_hand_up");
        paramsMap.put("code", "63");
        paramsMap.put("sdk_type", "zego");
        send("critical.gif", paramsMap);
    }

    /**
     * 结束连麦
     *
     * @param context
     */
    public void reportEndLianmai(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // End of the media session with code 1012 and no keys beyond the event identifiers.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "end_lianmaiStu");
        paramsMap.put("code", "1012");
        send("critical.gif", paramsMap);
    }

    /**
     * 同意连麦 || 拒绝连麦 上报
     *
     * @param context
     * @param isAgree
     * @param isAutoRefuse
     */
    public void reportStudentAnswer(Context context, boolean isAgree, boolean isAutoRefuse, long duration) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Student answer with code 1013. duration is written as decimal text below.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "stu_answer");
        paramsMap.put("code", "1013");
        // Agreement takes priority over the auto flag. (true, any) sends agree, (false, true)
        // sends auto_refuse, and (false, false) sends refuse.
        if (isAgree) {
            paramsMap.put("btn_name", "agree");
        } else {
            if (isAutoRefuse) {
                paramsMap.put("btn_name", "auto_refuse");
            } else {
                paramsMap.put("btn_name", "refuse");
            }
        }
        paramsMap.put("duration", "" + duration);
        send("critical.gif", paramsMap);
    }

    /**
     * 缓存长时间卡顿
     *
     * @param context
     * @param buffer_url
     */
    public void reportBufferNull(Context context, String buffer_url) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Long buffering stall with code 1022. sdk_type is a fixed constant and buffer_url is sent
        // unchanged.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "av_event");
        paramsMap.put("subopt", "buffernull");
        paramsMap.put("code", "1022");
        paramsMap.put("sdk_type", "tm");
        paramsMap.put("buffer_url", buffer_url);
        send("critical.gif", paramsMap);
    }

    /**
     * 从缓存中播放
     *
     * @param context
     * @param duration
     */
    public void reportBufferPlay(Context context, long duration) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Playback from buffer with code 1023. The duration goes under buffertime as decimal text,
        // so 1500 is sent as "1500".
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("opt", "av_event");
        paramsMap.put("subopt", "bufferplay");
        paramsMap.put("buffertime", "" + duration);
        paramsMap.put("sdk_type", "tm");
        paramsMap.put("code", "1023");
        send("critical.gif", paramsMap);
    }

    /**
     * 自动切线
     */
    public void reportAutoChangeLine(Context context, int fromline, int toline, int cause) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Automatic line switch with code 1025. The lesson id is put explicitly, and the integers
        // are sent as decimal text without shifting, so fromline 0, toline 1 and cause 2 go out as
        // "0", "1" and "2".
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "media");
        paramsMap.put("lid", joinInfo.getClassInfo().getClassUUID());
        paramsMap.put("opt", "av_event");
        paramsMap.put("subopt", "autochangeline");
        paramsMap.put("code", "1025");
        paramsMap.put("fromline", "" + fromline);
        paramsMap.put("toline", "" + toline);
        paramsMap.put("cause", "" + cause);
        send("critical.gif", paramsMap);
    }

    /**
     * 回放过程中切线
     */
    public void reportReplayChangeLine(Context context, int fromline, int toline, String oldUrl, String tourl) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Replay line switch with code 2007. player_type is always "1", and both the old and new
        // URLs are sent unchanged.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "replay");
        paramsMap.put("lid", joinInfo.getClassInfo().getClassUUID());
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "replay_change_line");
        paramsMap.put("player_type", "1");//回放类型
        paramsMap.put("code", "2007");
        // Line indices are shifted by one before sending, so fromline 0 and toline 1 go out as "1"
        // and "2".
        paramsMap.put("fromline", "" + (fromline + 1));
        paramsMap.put("toline", "" + (toline + 1));
        paramsMap.put("fromurl", oldUrl);
        paramsMap.put("tourl", tourl);
        send("critical.gif", paramsMap);
    }

    /**
     * 通用埋点
     */
    public void reportCommonEvent(Context context, String type, String extra) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Generic tracking event posted to common.gif with the lesson id; type and extra are sent
        // unchanged.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("lid", joinInfo.getClassInfo().getClassUUID());
        paramsMap.put("type", type);
        paramsMap.put("extra", extra);
        send("common.gif", paramsMap);

    }

    /**
     * 上报隐藏聊天窗口
     */
    public void reportHideChatView(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Hidden chat view user operation with code 56.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "hide_chatview_printscreen");
        paramsMap.put("code", "56");
        send("critical.gif", paramsMap);
    }

    /**
     * 上报是否上下台
     *
     * @param stage
     */
    public void reportStudentStage(Context context, String guestId, boolean stage) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Stage change with code 60. The boolean becomes onstage or offstage, and guestId is sent
        // as given.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "student_stage_info");
        paramsMap.put("stageinfo", stage ? "onstage" : "offstage");//上下台信息，上台onstage,下台offstage
        paramsMap.put("guestid", guestId);
        paramsMap.put("code", "60");
        send("critical.gif", paramsMap);
    }

    /**
     * 上报老师上台点击摄像头
     *
     */
    public void reportTeacherOnstageCamera(Context context) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Teacher camera click user operation with code 61 and no further keys.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "common");
        paramsMap.put("opt", "useropt");
        paramsMap.put("subopt", "teacher_onstage_click_camera");
        paramsMap.put("code", "61");
        send("critical.gif", paramsMap);
    }

    /**
     * 画笔使用上报
     */
    public void reportDrawTap(Context context, String sub) {
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // This report adds no app or module keys; the code comes from the switch below.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        int code = 0;
        // Known tap names map to codes 4001 to 4005. For example, "color_tap" sends "4003", and
        // any other name falls through to default and sends "0". sub must not be null, because a
        // switch on a null String throws NullPointerException.
        switch (sub) {
            case "drag_tap":
                code = 4001;
                break;
            case "width_tap":
                code = 4002;
                break;
            case "color_tap":
                code = 4003;
                break;
            case "cancel_tap":
                code = 4004;
                break;
            case "uncancel_tap":
                code = 4005;
                break;
            default:;break;
        }
        paramsMap.put("subopt", sub);
        paramsMap.put("opt", "useropt");
        paramsMap.put("code", "" + code);
        send("critical.gif", paramsMap);
    }

    /**
     * 互动相关埋点上报
     * @param context
     * @param opt
     * @param opt_mode
     * @param subopt
     * @param subopt_id
     * @param subopt_data
     * @param subopt_error
     */
    public void reportInteraction(Context context,String opt,String opt_mode,String subopt,String subopt_id,String subopt_data,String subopt_error){
        if (!enabled) {
            return;
        }
        if (joinInfo == null) {
            return;
        }
        // Interaction module report. The six strings are put without checks under their own keys,
        // so null or empty values are sent as they are.
        String userId = joinInfo.getUser().getUserId();
        String instid = joinInfo.getClassInfo().getInstitutionID();
        Map<String, String> paramsMap = buildCommonParams(context, userId, instid);
        paramsMap.put("app", "android_client");
        paramsMap.put("module", "interaction");
        paramsMap.put("opt", opt);
        paramsMap.put("opt_mode", opt_mode);
        paramsMap.put("subopt", subopt);
        paramsMap.put("subopt_id", subopt_id);
        paramsMap.put("subopt_data", subopt_data);
        paramsMap.put("subopt_error", subopt_error);
        send("critical.gif", paramsMap);
    }
}
