package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the notification features, in the "notification" file.
 */
public class PreferenceHelper {
    private static final String SHOW_EQUAL_INT = "show_equal_int";
    private static final String SHOW_EQUAL_BOOLEAN = "show_equal_boolean";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("notification", Context.MODE_PRIVATE);
    }

    public static void saveInt(String key, Context context, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveString(String key, Context context, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString2(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static int getShowEqualInt(Context context) {
        return prefs(context).getInt(SHOW_EQUAL_INT, 0);
    }

    public static void setShowEqualInt(Context context, int value) {
        prefs(context).edit().putInt(SHOW_EQUAL_INT, value).apply();
    }

    /** Whether the persistent notification is on; on by default. */
    public static boolean getShowEqualBoolean(Context context) {
        return prefs(context).getBoolean(SHOW_EQUAL_BOOLEAN, true);
    }

    public static void setShowEqualBoolean(Context context, boolean value) {
        prefs(context).edit().putBoolean(SHOW_EQUAL_BOOLEAN, value).apply();
    }
}
