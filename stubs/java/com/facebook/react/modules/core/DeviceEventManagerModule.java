// Stand-in for React Native 0.61's DeviceEventManagerModule: emitted events are recorded by the
// ReactContext (getJSCalls) since no JS runs.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Holder of the JS device event emitter. */
public class DeviceEventManagerModule {
    /** JS side of device events. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
