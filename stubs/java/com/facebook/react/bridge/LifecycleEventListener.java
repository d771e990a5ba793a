// Stand-in for React Native 0.61's LifecycleEventListener (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** Receives the host activity's resume, pause and destroy. */
public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
