/*
 * Wraps one SharedPreferences file in a lazily made, synchronized singleton. Every getter takes a
 * default for a missing key, and every setter writes with its own apply.
 */
package com.torsalix.intelligentpatrol.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置 (one SharedPreferences file for the whole app)
 */
public class SpUtil {
    private static final String SP_NAME = "patrol_config";
    private static SpUtil sInstance;
    private SharedPreferences mSp;

    private SpUtil(Context context) {
        // Using the application context keeps the singleton from holding on to the first caller's
        // Activity.
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SpUtil getInstance(Context context) {
        if (sInstance == null) {
            // Later calls ignore their context; only the first call's context is used.
            sInstance = new SpUtil(context);
        }
        return sInstance;
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        mSp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        // A key stored with another type, such as a string read with getInt, throws
        // ClassCastException.
        return mSp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        mSp.edit().remove(key).apply();
    }
}
