// Stand-in for React Native 0.61's ReadableType (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** Kind of a value in a ReadableMap or ReadableArray. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array;

    static ReadableType of(Object v) {
        if (v == null) {
            return Null;
        } else if (v instanceof java.lang.Boolean) {
            return Boolean;
        } else if (v instanceof java.lang.Number) {
            return Number;
        } else if (v instanceof ReadableMap) {
            return Map;
        } else if (v instanceof ReadableArray) {
            return Array;
        }
        return String;
    }
}
