// Stand-in for React Native 0.61's WritableMap (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** A JS object built in Java. */
public interface WritableMap extends ReadableMap {
    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, WritableArray value);

    void putMap(String key, WritableMap value);
}
