// Stand-in for React Native 0.61's NoSuchKeyException (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** Thrown when a map is read at a key it does not hold. */
public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
