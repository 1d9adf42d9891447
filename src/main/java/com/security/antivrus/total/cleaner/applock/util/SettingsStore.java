package com.security.antivrus.total.cleaner.applock.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values with a lifetime: putBoolean's third argument is in minutes, and a value read after it
 * has expired reads as the default.
 */
public class SettingsStore {
    private static SettingsStore instance;
    private final SharedPreferences prefs;

    private SettingsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("settings_store", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context);
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // A key with no ".expires" entry, one never written by putBoolean, never expires.
        if (System.currentTimeMillis() >= prefs.getLong(key + ".expires", Long.MAX_VALUE)) {
            return defaultValue;
        }
        // Expired values are not removed. They read as the default until overwritten.
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value, int minutes) {
        prefs.edit().putBoolean(key, value)
                .putLong(key + ".expires", System.currentTimeMillis() + minutes * 60 * 1000L).apply();
    }
}
