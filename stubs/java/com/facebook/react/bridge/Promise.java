// Stand-in for React Native 0.61's Promise (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** The JS promise a native method settles. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(Throwable throwable);
}
