// Stand-in for SoLoader (com.facebook.soloader): the served SoLoader 0.6.1 cannot init under
// Robolectric (its ApplicationSoSource needs the app's native library directory, which a JVM host
// does not have), and no native library of React Native can be loaded here.
package com.facebook.soloader;

import android.content.Context;

/** Native library loader React Native initialises at start. */
public class SoLoader {
    private static Context sApplicationContext;

    /** Keeps the application context; there are no native library directories to scan here. */
    public static synchronized void init(Context context, boolean nativeExopackage) {
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
