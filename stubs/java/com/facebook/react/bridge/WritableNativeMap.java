// Stand-in for React Native 0.61's WritableNativeMap, backed by a Java map instead of native memory.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A Java-backed JS object; ints stay Integer, other numbers Double. */
public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> mValues = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return mValues.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        // A key that was never put gives true here, unlike React Native, whose isNull throws
        // NoSuchKeyException for a missing key.
        return mValues.get(name) == null;
    }

    private Object value(String name) {
        if (!mValues.containsKey(name)) {
            throw new NoSuchKeyException(name);
        }
        return mValues.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) value(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) value(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) value(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) value(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) value(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) value(name);
    }

    @Override
    public ReadableType getType(String name) {
        return ReadableType.of(value(name));
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : mValues.entrySet()) {
            map.put(e.getKey(), WritableNativeArray.toJava(e.getValue()));
        }
        return map;
    }

    @Override
    public void putNull(String key) {
        mValues.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        mValues.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public void putArray(String key, WritableArray value) {
        // Any WritableArray is accepted here, and so is any WritableMap below; React Native takes
        // only null or a native array or map.
        mValues.put(key, value);
    }

    @Override
    public void putMap(String key, WritableMap value) {
        mValues.put(key, value);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
