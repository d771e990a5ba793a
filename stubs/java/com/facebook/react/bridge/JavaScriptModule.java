// Stand-in for React Native 0.61's JavaScriptModule (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

/** Marker of an interface whose calls go to JS. */
public interface JavaScriptModule {
}
