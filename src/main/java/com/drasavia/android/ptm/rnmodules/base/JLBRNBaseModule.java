/*
 * A React Native bridge module that lets JS pass error codes to the app's exception handler or
 * account reporter, and open deep-link routes. Both error paths wrap the code and detail in app
 * exception types obtained through AppDelegateProxy. Routing is checked with canHandle before the
 * route is applied to the current Activity.
 */
package com.drasavia.android.ptm.rnmodules.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.ScopedException;
import com.drasavia.android.ptm.base.api.ApiException2;
import com.drasavia.android.ptm.base.router.DeepLinkRouter;

import org.dxw.exception.ExceptionHandler;

public class JLBRNBaseModule extends ReactContextBaseJavaModule {

    public JLBRNBaseModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "JLBRNBaseModule";
    }

    /**
     * 延迟500ms后交给异常处理器处理
     */
    @ReactMethod
    public void handleException(Integer code, String detail) {
        // The runnable runs on the main thread. The code must be non-null, because comparing the
        // Integer with int literals unboxes it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ExceptionHandler eh = AppDelegateProxy.from(getReactApplicationContext()).getExceptionHandler();
                // These three codes become a ScopedException tagged "rn". Any other code becomes
                // an ApiException2 with the detail used as both messages.
                if (code == 30000118
                        || code == 30000119
                        || code == 30000122) {
                    eh.handleException(new ScopedException("rn", detail));
                } else {
                    eh.handleException(new ApiException2(code, detail, detail));
                }
            }
        }, 500L);
    }

    /**
     * Unlike handleException, this runs immediately on the calling thread and goes to the account
     * info reporter rather than the exception handler.
     */
    @ReactMethod
    public void reportException(Integer code, String detail) {
        AppDelegateProxy.from(getReactApplicationContext()).getAccountInfo()
                .report(new ApiException2(code, detail, detail));
    }

    @ReactMethod
    public void applyRoute(String route, Promise callback) {
        Activity owner = getCurrentActivity();
        if (owner == null) {
            callback.reject(new Exception("Activity was detached"));
            return;
        }
        DeepLinkRouter router = AppDelegateProxy.from(owner).getDeepLinkRouter();
        // The promise resolves only after route returns. A path the router cannot handle rejects
        // with that path in the message.
        if (router.canHandle(route)) {
            router.route(route, owner);
            callback.resolve(Boolean.TRUE);
        } else {
            callback.reject(new Exception("Route not found for path: " + route));
        }
    }
}
