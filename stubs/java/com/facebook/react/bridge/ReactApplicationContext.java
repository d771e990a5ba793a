// Stand-in for React Native 0.61's ReactApplicationContext (the JS engine is native and cannot run here).
package com.facebook.react.bridge;

import android.content.Context;

/** The React context wrapping the Application. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
