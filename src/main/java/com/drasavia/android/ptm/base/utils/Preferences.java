/*
 * Opens the app's preference store, named by DEFAULT_NAME, through PreferenceHelper and adds a put
 * for ints that can be chained.
 */
package com.drasavia.android.ptm.base.utils;

import android.content.Context;

import com.drasavia.android.ptm.base.PreferenceHelper;

/**
 * The app's default {@link PreferenceHelper} store under the names the chat screens use.
 */
public class Preferences extends PreferenceHelper {

    private static final String DEFAULT_NAME = "ptm_preferences";

    protected Preferences(Context context) {
        super(context, DEFAULT_NAME);
    }

    /**
     * Each call builds a new wrapper; with only delegates here.
     */
    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public static Preferences with(Context context) {
        return getInstance(context);
    }

    /**
     * Returns this, so several puts can be chained in one expression.
     */
    public Preferences put(String key, int value) {
        putInt(key, value);
        return this;
    }
}
