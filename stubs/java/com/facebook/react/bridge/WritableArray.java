// Stand-in for React Native 0.61's WritableArray (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** A JS array built in Java. */
public interface WritableArray extends ReadableArray {
    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushString(String value);

    void pushArray(WritableArray array);

    void pushMap(WritableMap map);
}
