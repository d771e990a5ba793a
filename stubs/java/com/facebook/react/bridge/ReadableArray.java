// Stand-in for React Native 0.61's ReadableArray (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JS array as seen from Java. */
public interface ReadableArray {
    int size();

    boolean isNull(int index);

    boolean getBoolean(int index);

    double getDouble(int index);

    int getInt(int index);

    String getString(int index);

    ReadableArray getArray(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);

    ArrayList<Object> toArrayList();
}
