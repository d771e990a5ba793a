// Stand-in for React Native 0.61's ReactContext: no JS runs; calls to JS modules are recorded (getJSCalls), native modules are
// built from the packages, and the host activity's lifecycle and results reach the listeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Context of a React instance: native modules, view managers, listeners and JS calls. */
public class ReactContext extends ContextWrapper {
    /** One call made to a JS module: interface, method and arguments. */
    public static final class JSCall {
        public final Class<?> module;
        public final String method;
        public final List<Object> args;

        JSCall(Class<?> module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? Collections.emptyList() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return module.getSimpleName() + "." + method + args;
        }
    }

    private final CopyOnWriteArrayList<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<JSCall> mJSCalls = new CopyOnWriteArrayList<>();
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Creates each package's modules and view managers; a name registered twice fails as in RN. */
    public void initializeWithPackages(List<ReactPackage> packages) {
        ReactApplicationContext self = (ReactApplicationContext) this;
        for (ReactPackage p : packages) {
            for (NativeModule m : p.createNativeModules(self)) {
                if (mNativeModules.put(m.getName(), m) != null) {
                    throw new IllegalStateException("Native module " + m.getName() + " registered twice");
                }
            }
            for (ViewManager v : p.createViewManagers(self)) {
                if (mViewManagers.put(v.getName(), v) != null) {
                    throw new IllegalStateException("View manager " + v.getName() + " registered twice");
                }
            }
        }
    }

    public NativeModule getNativeModule(String name) {
        return mNativeModules.get(name);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule m : mNativeModules.values()) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        return null;
    }

    public Map<String, NativeModule> getNativeModules() {
        return Collections.unmodifiableMap(mNativeModules);
    }

    public Map<String, ViewManager> getViewManagers() {
        return Collections.unmodifiableMap(mViewManagers);
    }

    /** Returns a JS module whose calls are recorded in {@link #getJSCalls()}. */
    public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            mJSCalls.add(new JSCall(type, method.getName(), args));
            return null;
        });
        return type.cast(proxy);
    }

    public List<JSCall> getJSCalls() {
        return new ArrayList<>(mJSCalls);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        // A listener added while the host is resumed gets no immediate onHostResume here, unlike
        // React Native, which calls it at once in that state.
        mLifecycleEventListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener l : mLifecycleEventListeners) {
            l.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener l : mActivityEventListeners) {
            l.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * The activity argument is ignored and the current activity is not updated, unlike React
     * Native, which stores it as the current activity before notifying listeners.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        for (ActivityEventListener l : mActivityEventListeners) {
            l.onNewIntent(intent);
        }
    }
}
