/*
 * The application object and the app delegate. A static block fixes the server environment and API
 * hosts before any instance exists. onCreate then registers HTTP interceptors and IM handlers,
 * configures the share SDK, crash reporting and live core, loads the React Native native
 * libraries, starts push and the network receiver, and does work that belongs only to the main
 * process. As delegate it hands out fresh helper objects (intent provider, exception handler,
 * routers, stranger inviter), opens chats and handles QR results, and runs the logout sequence.
 * Its lifecycle-event methods record the started and resumed activities. getExceptionHandler and
 * getTopActivity read them, and they decide whether the push notifier is on. The React Native host
 * lists the JS packages and native modules, and sendJsEvent pushes events into the current React
 * context.
 */
package com.drasavia.android.ptm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.multidex.MultiDexApplication;

import com.beefe.picker.PickerViewPackage;
import com.dylanvann.fastimage.FastImageViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.fqj.sdk.social.SocialSdk;
import com.horcrux.svg.SvgPackage;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.service.UploadService;
import com.drasavia.android.ptm.base.AccountInfo;
import com.drasavia.android.ptm.base.AccountInfoImpl;
import com.drasavia.android.ptm.base.AppDelegateStub;
import com.drasavia.android.ptm.base.AppUtils.LocalDataCleaner;
import com.drasavia.android.ptm.base.AppUtils.PreferenceHelper;
import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.android.ptm.base.ServerConfig;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.api.ApiHosts;
import com.drasavia.android.ptm.base.api.interceptor.HeaderInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.HostInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.LogInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.NetworkInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.SessionInterceptor;
import com.drasavia.android.ptm.base.api.interceptor.TokenExpiredInterceptor;
import com.drasavia.android.ptm.base.contacts.StrangerInviter;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.im.SessionDescription;
import com.drasavia.android.ptm.base.im.SessionFlags;
import com.drasavia.android.ptm.base.push.PushNavigator;
import com.drasavia.android.ptm.base.push.SwitchablePushNotifier;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.base.service.QrResult;
import com.drasavia.android.ptm.base.session.Session;
import com.drasavia.android.ptm.base.session.SessionManager;
import com.drasavia.android.ptm.im.IMEngine;
import com.drasavia.android.ptm.im.ImConnectionManager;
import com.drasavia.android.ptm.im.connection.PacketHandler;
import com.drasavia.android.ptm.im.connection.SessionHandler;
import com.drasavia.android.ptm.im.session.ImEngine;
import com.drasavia.android.ptm.im.intercept.ErrorCodeInterceptor;
import com.drasavia.android.ptm.im.ui.chat.ChatFragment;
import com.drasavia.android.ptm.im.ui.chat.SingleChatOpener;
import com.drasavia.android.ptm.navigation.AppNavigator;
import com.drasavia.android.ptm.push.PushManager;
import com.drasavia.android.ptm.qrcode.QrCodeHandler;
import com.drasavia.android.ptm.qrhandler.QrHandlerFactory;
import com.drasavia.android.ptm.rnmodules.NativeAppModule;
import com.drasavia.android.ptm.rnmodules.NativeDeviceModule;
import com.drasavia.android.ptm.rnmodules.NativeImModule;
import com.drasavia.android.ptm.rnmodules.NativeNavigationModule;
import com.drasavia.android.ptm.rnmodules.NativeSessionModule;
import com.drasavia.android.ptm.rnmodules.NativeStorageModule;
import com.drasavia.android.ptm.rnmodules.NativeUploadModule;
import com.drasavia.android.ptm.rnmodules.NativeUtilModule;
import com.drasavia.ptm.account.LoginFragment;
import com.drasavia.ptm.account.PushClientIdInterceptor;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.account.service.AccountService;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.zhixuezhen.app.teacher.R;
import com.kishanjvaghela.cardview.RNCardViewPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.tencent.bugly.crashreport.CrashReport;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.LiveRoomManager;

import java.util.Arrays;
import java.util.List;

import org.dxw.android.utils.ProcessUtils;
import org.dxw.exception.ExceptionHandler;
import org.dxw.http.HttpClient;
import org.dxw.http.RequestInterceptor;
import org.dxw.http.ResponseInterceptor;

public class LittleCarpApp extends MultiDexApplication implements LifecycleObserver, ReactApplication, SessionManager, AppDelegateStub {

    static {
        // Runs once when the class loads, so ServerConfig's URLs are set before ApiHosts reads
        // them.
        ServerConfig.setEnvironment("release");
        ApiHosts.init(ServerConfig.loginUrl, ServerConfig.magUrl);
    }

    private Activity startedActivity;
    private Activity resumedActivity;
    private final ReactNativeHost mReactNativeHost =
            new ReactNativeHost(this) {
                @Override
                public boolean getUseDeveloperSupport() {
                    // The literal "release" is not in the list, so this returns false.
                    return Arrays.asList("debug", "beta", "cloud", "bigCloud", "preview", "demo").contains("release");
                }

                @Override
                protected List<ReactPackage> getPackages() {
                    // Arrays.asList returns a fixed-size list; a new package is added by editing
                    // this call.
                    return Arrays.<ReactPackage>asList(
                            new MainReactPackage(),
                            new RNGestureHandlerPackage(),
                            new AsyncStoragePackage(),
                            new NativeDeviceModule(),
                            new NativeAppModule(),
                            new NativeStorageModule(),
                            new SvgPackage(),
                            new NetInfoPackage(),
                            new NativeUploadModule(),
                            new NativeSessionModule(),
                            new RNCViewPagerPackage(),
                            new RNCardViewPackage(),
                            new FastImageViewPackage(),
                            new PickerViewPackage(),
                            new NativeNavigationModule(),
                            new NativeImModule(),
                            new NativeUtilModule()
                    );
                }

                @Override
                protected String getJSMainModuleName() {
                    // Name of the JS entry module in the bundle.
                    return "index";
                }
            };

    @Override
    public void onCreate() {
        super.onCreate();
        logDeviceInfo();
        registerAppListeners();
        initImModule();
        initShareSdk();
        initCrashReport();
        initLiveCore();
        // SoLoader must be initialised before React Native loads its native libraries.
        SoLoader.init(this, false);
        PushManager.getInstance().init(this);
        NetworkReceiver.register(this);
        initBizIfMainProcess();
    }

    @Override
    public Resources getResources() {
        // Every call resets the shared Resources to a default Configuration. For example,
        // fontScale goes back to 1.0 whatever the system setting is.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public Session getSession() {
        // A new AccountPrefs reads the stored session on each call.
        return new AccountPrefs(this).getSession();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResumed(LifecycleOwner owner) {
        // The owner is cast to Activity, so any other LifecycleOwner would throw a
        // ClassCastException here.
        resumedActivity = (Activity) owner;
        // On each resume the IM retry counter starts again and sessions are synced.
        ImConnectionManager.getInstance(this).resetRetryCount();
        ImEngine.getInstance(this).syncSessions();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onActivityStarted(LifecycleOwner owner) {
        startedActivity = (Activity) owner;
        updateForegroundState();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStopped(LifecycleOwner owner) {
        // The field is cleared only if the stopping activity is the one recorded. If B started
        // after A, A stopping leaves B in place.
        if (startedActivity == owner) {
            startedActivity = null;
        }
        updateForegroundState();
    }

    @Override
    public Activity getTopActivity() {
        // Holds the last resumed activity. Pausing never clears it.
        return resumedActivity;
    }

    @Override
    public IntentProvider getIntentProvider() {
        return new AppIntentFactory();
    }

    @Override
    public AccountInfo getAccountInfo() {
        return new AccountInfoImpl();
    }

    @Override
    public ExceptionHandler getExceptionHandler() {
        // Each call builds a new handler with the activity started at that moment. When the app is
        // in the background this is null, and session expiry then skips the restart.
        return new ErrorHandler(this, startedActivity);
    }

    @Override
    public IntentRouter getIntentRouter() {
        return new AppNavigator();
    }

    @Override
    public PushNavigator getPushNavigator() {
        return new AppHostCallbacks();
    }

    @Override
    public void openSingleChat(Context context, String userToken) {
        new SingleChatOpener(context, userToken).run();
    }

    @Override
    public void joinSession(Context context, SessionDescription description) {
        // Anchor 0 is passed for a plain join.
        joinSessionAtMessage(context, description, 0);
    }

    /**
     * Both branches open ChatFragment. Subscriber-number sessions get createArguments, with no
     * anchor; all others get createArgumentsWithAnchor with anchorMessageId.
     */
    @Override
    public void joinSessionAtMessage(Context context, SessionDescription description, long anchorMessageId) {
        // Card sessions open the menu fragment and ignore the anchor. Other sessions open the chat,
        // anchored at the given message.
        ShellActivity.start(SessionFlags.isSubscriberNumber(description.flags) ?
                new ShellActivity.Config(context).setFragment(ChatFragment.class).setArguments(ChatFragment.createArguments(description)) :
                new ShellActivity.Config(context).setFragment(ChatFragment.class).setArguments(ChatFragment.createArgumentsWithAnchor(description, anchorMessageId))
        );
    }

    @Override
    public void handleQrResult(Context context, QrResult result) {
        QrCodeHandler qrCodeHandler = QrHandlerFactory.create(result);
        // The factory returns null for results it has no handler for, and a toast reports the
        // unsupported code.
        if (null != qrCodeHandler) {
            qrCodeHandler.handle(context, result);
        } else {
            new PtmToaster(context).toast(R.string.non_jiu_dou_qrcode);
        }
    }

    @Override
    public void logout(Context context) {
        // Push, uploads, account and IM are shut down first. Then login opens in a new task that
        // replaces all existing activities, which also lets it start from the application context.
        // Local data and preferences are cleared last.
        PushManager.getInstance().unbind();
        UploadService.stop(context, "user logout");
        AccountService.create(context).logout("User logout");
        ImEngine.getInstance(context).disconnect();
        ShellActivity.start(
                new ShellActivity.Config(LittleCarpApp.this)
                        .setFragment(LoginFragment.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK)
        );
        LocalDataCleaner.clean(this.getApplicationContext());
        PreferenceHelper.getInstance(context).clear();
    }

    @Override
    public StrangerInviter getStrangerInviter() {
        return new StrangerAdder();
    }

    @Override
    public DeepLinkRouter getDeepLinkRouter() {
        return new UrlRouter();
    }

    @Override
    public void sendJsEvent(String eventName, Object data) {
        // Forwards the data to JS as an event named eventName. The event is dropped while no React
        // context exists yet.
        ReactInstanceManager instanceManager = mReactNativeHost.getReactInstanceManager();
        ReactContext ctx = instanceManager.getCurrentReactContext();
        if (ctx != null) {
            ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, data);
        }
    }

    private void initShareSdk() {
        SocialSdk.setTencentAppId("YOUR_TENCENT_APP_ID");
        SocialSdk.setWechatAppId("YOUR_WECHAT_APP_ID");
    }

    private void registerAppListeners() {
        // Interceptors are registered in this order. NetworkInterceptor is cast so one instance is
        // added as a request interceptor and a second as a response interceptor.
        HttpClient.getInstance().addInterceptor(new LogInterceptor());
        HttpClient.getInstance().addInterceptor((RequestInterceptor) new NetworkInterceptor(this));
        HttpClient.getInstance().addInterceptor(new HostInterceptor(this));
        HttpClient.getInstance().addInterceptor(new SessionInterceptor(this));
        HttpClient.getInstance().addInterceptor(new PushClientIdInterceptor(this));
        HttpClient.getInstance().addInterceptor(new TokenExpiredInterceptor(this));
        HttpClient.getInstance().addInterceptor(new HeaderInterceptor());
        HttpClient.getInstance().addInterceptor((ResponseInterceptor) new NetworkInterceptor(this));
    }

    private void initImModule() {
        // A single IMEngine object serves as both the session handler and the packet handler.
        IMEngine handler = new IMEngine();
        ImEngine imEngine = ImEngine.getInstance(this);
        imEngine.addSessionHandlers(new SessionHandler[]{handler});
        imEngine.addPacketHandlers(new PacketHandler[]{handler});
        imEngine.addInterceptor(new ErrorCodeInterceptor(this));
    }

    private void logDeviceInfo() {
        Resources res = Resources.getSystem();
        Log.i("DeviceInfo", res.getDisplayMetrics().toString());
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    private void updateForegroundState() {
        // The Handler uses the calling thread's looper. The check runs one second later against
        // startedActivity at that time. So when the last activity stops, notifications switch on a
        // second later; if another activity starts within that second, they stay off.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SwitchablePushNotifier.getInstance(LittleCarpApp.this).setEnabled(startedActivity == null);
            }
        }, 1000);
    }

    private void initCrashReport() {
        // Both arguments are the literal "release", so crash reporting always starts.
        if (TextUtils.equals("release", "release")) {
            CrashReport.initCrashReport(getApplicationContext());
            if (AccountPrefs.isLoggedIn(this)) {
                // The uid is turned into a string by concatenating it with "".
                CrashReport.setUserId(this, AccountPrefs.getUid(this) + "");
            }
        }
    }

    private void initLiveCore() {
        LiveRoomManager.init(this, LiveConfig.ApiEnvironment.ONLINE);
    }

    private void initBizIfMainProcess() {
        // Only the process whose name equals the package name resets the waiting report tasks;
        // other processes of the app skip it.
        if (TextUtils.equals(getPackageName(), ProcessUtils.getCurrentProcessName(this))) {
            StudyReportRepository.getInstance(this).resetWaitingTasks();
        }
    }
}
