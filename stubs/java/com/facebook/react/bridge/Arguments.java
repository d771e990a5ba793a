// Stand-in for React Native 0.61's Arguments: createMap()/createArray() give Java-backed maps and arrays.
package com.facebook.react.bridge;

/** Factory of the maps and arrays passed to JS. */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }
}
