// Stand-in for React Native 0.61's ReactApplication (the JS engine is native and cannot run here).
package com.facebook.react;

/** An Application that hosts React Native through one ReactNativeHost. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
