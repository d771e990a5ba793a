// Stand-in for React Native 0.61's NativeModule (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** A Java object JS reaches by its name. */
public interface NativeModule {
    String getName();
}
