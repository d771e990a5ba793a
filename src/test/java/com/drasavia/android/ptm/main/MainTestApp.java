package com.drasavia.android.ptm.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.drasavia.android.ptm.AppHostCallbacks;
import com.drasavia.android.ptm.AppIntentFactory;
import com.drasavia.android.ptm.ErrorHandler;
import com.drasavia.android.ptm.UrlRouter;
import com.drasavia.android.ptm.base.IntentProvider;
import com.drasavia.android.ptm.base.push.PushNavigator;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;
import com.drasavia.android.ptm.base.router.IntentRouter;
import com.drasavia.android.ptm.im.ImTestApp;
import com.drasavia.android.ptm.navigation.AppNavigator;
import com.drasavia.ptm.account.service.AccountService;

import org.dxw.exception.ExceptionHandler;

/**
 * The application of the home, session list and chat tests: the IM tests' application answering
 * with the app's own parts (home intent, error handler bound to the started screen, push
 * callbacks, link router, navigator), as the app's own application does.
 */
public class MainTestApp extends ImTestApp {

    private Activity started;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                started = activity;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started == activity) {
                    started = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public IntentProvider getIntentProvider() {
        return new AppIntentFactory();
    }

    @Override
    public ExceptionHandler getImageLoader() {
        return new ErrorHandler(this, started);
    }

    @Override
    public IntentRouter getServices() {
        return new AppNavigator();
    }

    @Override
    public PushNavigator getDataRepository() {
        return new AppHostCallbacks();
    }

    @Override
    public Activity getTopActivity() {
        return started;
    }

    @Override
    public DeepLinkRouter getSessionManager() {
        return new UrlRouter();
    }

    @Override
    public void logout(Context context) {
        AccountService.create(context).logout("User logout");
    }
}
