// Stand-in for React Native 0.61's ReadableMap (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JS object as seen from Java. */
public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    HashMap<String, Object> toHashMap();
}
