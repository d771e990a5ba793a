/*
 * Sends channel lifecycle events (join, join result, disconnect and resend) as fire-and-forget
 * HTTP reports through one shared instance. initialize must run first, because every report method
 * returns silently while context is null. setUserInfo is optional and only fills in the common
 * fields. Each report gets a shared parameter map from buildParams, adds its own opt value and
 * extra fields, and hands the map to post. post subscribes to the request and keeps it in a
 * CompositeDisposable so that release can cancel requests still in flight; failures are only
 * logged.
 */
package com.cytato.msgchannel.report;

import android.content.Context;
import android.text.TextUtils;

import com.cytato.commonutils.device.DeviceUtils;
import com.cytato.commonutils.network.HttpManager;
import com.cytato.commonutils.time.TimeUtils;
import com.cytato.msgchannel.ChannelLog;
import com.cytato.msgchannel.model.UserInfo;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class ChannelReporter {
    /**
     * volatile so that a thread passing the unlocked check in create sees a fully constructed
     * instance.
     */
    private static volatile ChannelReporter instance;
    private final ReportApi api;
    /**
     * Holds the report subscriptions still in flight; each one removes itself when it ends, and
     * release clears whatever remains.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    private Context context;
    private UserInfo userInfo;
    /**
     * Incremented on every buildParams call, so the first report carries id "1"; release does not
     * reset it.
     */
    private int reportSeq;
    /**
     * Every public report path returns early when this is false; it starts true.
     */
    private boolean enabled = true;
    private String baseUrl;
    private String clientVersion = "0.2.3";
    private ChannelReporter(String baseUrl) {
        api = HttpManager.getInstance().getNetworkApi(baseUrl, ReportApi.class);
        disposables = new io.reactivex.disposables.CompositeDisposable();
        this.baseUrl = baseUrl;
    }

    /**
     * Double-checked lazy creation: only the first call's baseUrl is used, and later calls return
     * the existing instance whatever URL they pass.
     */
    public static ChannelReporter create(String baseUrl) {
        if (instance == null) {
            synchronized (ChannelReporter.class) {
                if (instance == null) {
                    instance = new ChannelReporter(baseUrl);
                }
            }
        }
        return instance;
    }

    /**
     * Throws instead of creating, so create or initialize must have run before this is called.
     */
    public static ChannelReporter get() {
        if (instance == null) {
            throw new NullPointerException("ChannelReporter is null");
        }
        return instance;
    }
    private void setContext(Context context) {
        this.context = context.getApplicationContext();
    }
    private void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }
    /**
     * Both create calls return the same instance; the context is stored as the application context
     * so the singleton does not keep an Activity alive.
     */
    public static void initialize(Context context,String baseUrl,String clientVersion) {
        ChannelReporter.create(baseUrl).setContext(context);
        ChannelReporter.create(baseUrl).setClientVersion(clientVersion);
    }
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
    /**
     * Builds the fields shared by every report. Without userInfo, phone, email, name, course,
     * lesson and inner institution ids are empty, class_type and category are "5", and instid_type
     * is "2". Callers overwrite lid afterwards with their own argument.
     */
    private Map<String, String> buildParams(String uid, String instId) {
        String uPhone = "";
        String uEmail = "";
        String uName = "";
        String classType = "5";
        String coursewareId = "";
        String lid = "";
        String classInstId = "";
        String instType = "2";
        if (userInfo != null) {
            uPhone = userInfo.getPhoneNumber();
            uPhone = TextUtils.isEmpty(uPhone) ? "" : uPhone;
            uEmail = userInfo.getUserEmail();
            uEmail = TextUtils.isEmpty(uEmail) ? "" : uEmail;
            uName = userInfo.getUserName();
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
            classType = String.format(Locale.ENGLISH, "%d", userInfo.getClassInfo
                    ().getClassType());
            coursewareId = userInfo.getClassInfo().getCourseId();
            lid = userInfo.getClassInfo().getClassUUID();
            classInstId = userInfo.getClassInfo().getInnerInstId();
            instType = "" + userInfo.getClassInfo().getInstType();
        }
        long time = TimeUtils.getServerTime();
        // The Date constructor treats the server time as epoch milliseconds; the milliseconds are
        // appended after a colon, for example "…12:30:05:042".
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
        reportSeq++;
        Map<String, String> data = new HashMap<>();
        data.put("id", reportSeq + "");
        data.put("time", df.format(new Date(time)));
        data.put("guid", DeviceUtils.getDeviceId(context));
        data.put("uid", uid);
        data.put("uphone", uPhone);
        data.put("utype", "student");
        data.put("uname", uName);
        data.put("os", "android");
        data.put("mv", "android " + DeviceUtils.getBrand() + " " + DeviceUtils.getModel());
        data.put("osv", "android:" + DeviceUtils.getOsVersion());
        data.put("instid", instId);
        // A non-empty inner institution id from the stored userInfo replaces the instId argument;
        // for example, instId "A" with inner id "B" sends instid "B".
        if (!TextUtils.isEmpty(classInstId)) {
            data.put("instid", classInstId);
        }
        data.put("class_type", classType);
        data.put("category", classType);
        data.put("lid", lid);
        // course_id is left out rather than sent empty.
        if (!TextUtils.isEmpty(coursewareId)) {
            data.put("course_id", coursewareId);
        }
        if (context != null) {
            data.put("bundleId", context.getPackageName());
        }
        data.put("platform", "5");
        data.put("cv", clientVersion);
        data.put("uemail", uEmail);
        data.put("instid_type", instType);
        // This key stays fixed, while "cv" carries the value passed to initialize.
        data.put("version", "0.2.3");
        data.put("brand", DeviceUtils.getBrand());
        return data;
    }

    /**
     * Subscribes to the report request, ignores its body and logs failures together with the
     * report type and params.
     */
    private void post(final String type, Map<String, String> params) {
        // The disposable is handed over through ref because the doFinally action is built before
        // subscribe returns it.
        final AtomicReference<io.reactivex.disposables.Disposable> ref = new AtomicReference<>();
        io.reactivex.disposables.Disposable d = api.report(type, params)
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        io.reactivex.disposables.Disposable done = ref.get();
                        // null when the request ended inside subscribe, before ref.set ran; the
                        // isDisposed check after add covers that case.
                        if (done != null) {
                            disposables.delete(done);
                        }
                    }
                })
                .subscribe(new Consumer<Void>() {
                           @Override
                           public void accept(Void result) throws Exception {

                           }
                       },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ChannelLog.getInstance().log("report error: url->%s \n params-> %s \n msg->%s", type, params.toString(), throwable.getMessage());
                            }
                        });
        ref.set(d);
        disposables.add(d);
        // If the request already finished during subscribe, doFinally could not remove it, so it
        // is removed here to keep the composite from growing.
        if (d.isDisposed()) {
            disposables.delete(d);
        }

    }


    /**
     * Takes the user, lesson and institution ids from the given UserInfo; does nothing when
     * context or userInfo is null.
     */
    public void reportJoin(UserInfo userInfo, int mode) {
        if (!enabled) {
            return;
        }
        if (context == null || userInfo == null) {
            return;
        }
        reportJoin(userInfo.getUserId(), userInfo.getClassInfo().getClassUUID(),
                userInfo.getClassInfo().getInstitutionID(), mode);
    }

    /**
     * Sends opt channel_join with mode as a decimal string to the "critical.gif" report type.
     */
    public void reportJoin(String userId, String lid, String instId, int mode) {
        if (!enabled) {
            return;
        }
        if (context == null) {
            return;
        }
        Map<String, String> params = buildParams(userId, instId);
        params.put("lid", lid);
        params.put("opt", "channel_join");
        params.put("mode", mode + "");
        post("critical.gif", params);
    }

    /**
     * Only the null check is done here; the enabled and context checks happen in the overload it
     * calls, and ret is sent as status.
     */
    public void reportJoinResult(UserInfo userInfo, int mode, int ret) {
        if (userInfo == null) {
            return;
        }
        reportJoinResult(userInfo.getUserId(), userInfo.getClassInfo().getClassUUID(),
                userInfo.getClassInfo().getInstitutionID(), mode, ret);
    }

    public void reportJoinResult(String userId, String lid, String instId, int mode, int status) {
        if (!enabled) {
            return;
        }
        if (context == null) {
            return;
        }
        Map<String, String> params = buildParams(userId, instId);
        params.put("lid", lid);
        params.put("opt", "channel_join_ret");
        params.put("mode", mode + "");
        params.put("status", status + "");
        post("critical.gif", params);
    }

    /**
     * Sends opt channel_disconnect; it has no fields beyond the common ones and lid.
     */
    public void reportDisconnect(String userId, String lid, String instId) {
        if (!enabled) {
            return;
        }
        if (context == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params = buildParams(userId, instId);
        params.put("lid", lid);
        params.put("opt", "channel_disconnect");
        post("critical.gif", params);
    }

    /**
     * count is sent as a decimal string with opt channel_resend.
     */
    public void reportResend(String userId, String lid, String instId, int count) {
        if (!enabled) {
            return;
        }
        if (context == null) {
            return;
        }
        Map<String, String> params = buildParams(userId, instId);
        params.put("lid", lid);
        params.put("opt", "channel_resend");
        params.put("count", count + "");
        post("critical.gif", params);
    }

    /**
     * Cancels pending report requests but keeps the instance and its counter; clear leaves the
     * composite usable, so later reports still work.
     */
    public static void release() {
        if (instance != null) {
            if (instance.disposables != null) {
                instance.disposables.clear();
            }
        }
    }
}
