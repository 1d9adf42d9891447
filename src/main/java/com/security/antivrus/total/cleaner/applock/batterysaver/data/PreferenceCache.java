/*
 * Reads and writes the battery-saver JSON cache string in the default shared preferences. It also
 * reads a first-install time from a separate private preferences file.
 */
package com.security.antivrus.total.cleaner.applock.batterysaver.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceCache {

    private static final String SAVE_BATTERY_CACHE_SHARE_KEY = "save_battery_cache";
    private static final String SAVE_BATTERY_SHARE_PREFERENCE_NAME = "batterysaver";
    private static final String SAVE_BATTERY_APP_FIRST_INSTALL_TIME = "first_install_time";

    public static String getCachedData(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when nothing has been saved, which getCachedEntries turns into
        // an empty array.
        return sp.getString(SAVE_BATTERY_CACHE_SHARE_KEY, "");
    }

    public static void saveCachedData(Context context, String strData) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk in the background, but a following getCachedData in the same
        // process already sees the new value.
        sp.edit().putString(SAVE_BATTERY_CACHE_SHARE_KEY, strData).apply();
    }

    public static long getFirstInstallTime(Context context) {
        SharedPreferences superPrefs = context.getSharedPreferences(SAVE_BATTERY_SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when no install time has been stored.
        return superPrefs.getLong(SAVE_BATTERY_APP_FIRST_INSTALL_TIME, 0L);
    }
}
