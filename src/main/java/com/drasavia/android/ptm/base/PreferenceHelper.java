/*
 * Wraps one SharedPreferences file per store name: the factories pick the name, and every getter
 * and putter reads or writes that file. Each factory call builds a new wrapper, but wrappers with
 * the same name share the file and its data. Writes go through apply, so they show in memory at
 * once and reach disk later.
 */
package com.drasavia.android.ptm.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over SharedPreferences. The default store is shared by the whole app; named
 * stores and per-user stores (keyed by the mobile number) are separate files.
 */
public class PreferenceHelper {

    /**
     * Name of the default store; per-user stores append an underscore and the mobile number to it.
     */
    private static final String DEFAULT_NAME = "ptm_preferences";

    private final SharedPreferences prefs;

    protected PreferenceHelper(Context context, String name) {
        // Taking the application context means the helper keeps no reference to the activity or
        // service passed in.
        this.prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context, DEFAULT_NAME);
    }

    public static PreferenceHelper get(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper from(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper getDefault(Context context) {
        return getInstance(context);
    }

    public static PreferenceHelper get(Context context, String name) {
        return new PreferenceHelper(context, name);
    }

    public static PreferenceHelper getNamed(Context context, String name) {
        return get(context, name);
    }

    /**
     * The store of one user, named after the mobile number.
     */
    public static PreferenceHelper getUserInstance(Context context, String mobile) {
        // Mobile 123 gives the file ptm_preferences_123; a null mobile gives ptm_preferences_null,
        // as string concatenation writes null as that word.
        return get(context, DEFAULT_NAME + "_" + mobile);
    }

    /**
     * "" when the key is absent, as the callers compare and show the value directly.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply returns before the disk write, yet the value is readable at once from any wrapper
        // of the same store.
        prefs.edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        return getString(key);
    }

    public void saveValue(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        // 0 when absent; a key stored with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void clear() {
        // Removes every key of this store only; other named and per-user stores keep their data.
        prefs.edit().clear().apply();
    }
}
