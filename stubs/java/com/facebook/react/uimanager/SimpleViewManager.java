// Stand-in for React Native 0.61's SimpleViewManager (the JS engine is native and cannot run here).
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views have no React children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
