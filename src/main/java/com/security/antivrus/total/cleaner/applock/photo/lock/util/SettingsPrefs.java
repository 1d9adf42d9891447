/*
 * Gives a lazily created singleton access to the app's default SharedPreferences file, named the
 * package name plus "_preferences". Longs can be read and written, and booleans can only be read.
 */
package com.security.antivrus.total.cleaner.applock.photo.lock.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class SettingsPrefs {

    private static SettingsPrefs instance;
    /**
     * Static and built from the application context, so the instance keeps no Activity alive.
     */
    private static SharedPreferences prefs;

    private SettingsPrefs(@NonNull Context context) {
        if (prefs == null)
            prefs = context.getApplicationContext().
                    getSharedPreferences(context.getPackageName() + "_preferences",
                            Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context decides which preferences file is opened, and later callers get
     * that same instance.
     */
    public static SettingsPrefs getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new SettingsPrefs(context);
        }
        return instance;
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        // apply() writes to disk in the background. The new value is visible to reads through
        // prefs right away.
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key,boolean defaultValue) {
        return prefs.getBoolean(key,defaultValue);
    }
}
