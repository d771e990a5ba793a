package com.drasavia.android.ptm.rnmodules;

import android.app.Activity;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * The JS host's part in the tests: starts the running Application's ReactNativeHost with an
 * activity in front, and calls native module methods by module and method name as JS does, the
 * promise last, waiting for it to settle.
 */
public final class JsHost {
    public final ReactContext context;
    public final Activity activity;

    private JsHost(ReactContext context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** Starts the application's React instance with a new RNRootActivity in front. */
    public static JsHost start() {
        return start(Robolectric.buildActivity(RNRootActivity.class).setup().get());
    }

    /** Starts the application's React instance with the given activity resumed in front. */
    public static JsHost start(Activity activity) {
        ReactInstanceManager manager = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        manager.onHostResume(activity);
        return new JsHost(manager.getCurrentReactContext(), activity);
    }

    /**
     * Calls module.method(args) as JS would; with a Promise parameter, returns what it resolves
     * (or throws what it rejects); otherwise returns null.
     */
    public Object call(String module, String method, Object... args) throws Exception {
        JsPromise promise = send(module, method, args);
        return promise == null ? null : promise.await(10_000);
    }

    /**
     * Calls module.method(args) as JS would and returns its promise unsettled (null without one),
     * for methods that settle once a screen they open returns.
     */
    public JsPromise send(String module, String method, Object... args) throws Exception {
        NativeModule target = context.getNativeModule(module);
        if (target == null) {
            throw new IllegalArgumentException("no native module " + module);
        }
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            boolean withPromise = types.length > 0 && types[types.length - 1] == Promise.class;
            if (types.length != args.length + (withPromise ? 1 : 0)) {
                continue;
            }
            JsPromise promise = new JsPromise();
            Object[] all = Arrays.copyOf(args, types.length);
            if (withPromise) {
                all[args.length] = promise;
            }
            m.invoke(target, all);
            return withPromise ? promise : null;
        }
        throw new IllegalArgumentException("no @ReactMethod " + module + "." + method + " taking " + args.length);
    }

    /** A promise that keeps its outcome; await runs the main looper until it settles. */
    public static final class JsPromise implements Promise {
        private volatile boolean settled;
        private volatile Object value;
        private volatile Exception error;

        @Override
        public void resolve(Object v) {
            value = v;
            settled = true;
        }

        @Override
        public void reject(String code, String message) {
            reject(new Exception(code + ": " + message));
        }

        @Override
        public void reject(String code, Throwable throwable) {
            reject(new Exception(code + ": " + throwable, throwable));
        }

        @Override
        public void reject(Throwable throwable) {
            error = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
            settled = true;
        }

        public Object await(long millis) throws Exception {
            long end = System.currentTimeMillis() + millis;
            while (!settled && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            if (!settled) {
                throw new AssertionError("promise not settled");
            }
            if (error != null) {
                throw error;
            }
            return value;
        }
    }
}
