package com.security.antivrus.total.cleaner.applock.addsmallfunctioncx.notification;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the notification features, in the "notification" file.
 */
public class PreferenceHelper {
    /**
     * The stored key strings differ from the constant names. Keep the strings as they are, or
     * values already saved are no longer found.
     */
    private static final String NOTICE_OFF_COUNT = "show_equal_int";
    private static final String PERSISTENT_NOTIFICATION_ON = "show_equal_boolean";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("notification", Context.MODE_PRIVATE);
    }

    public static void saveInt(String key, Context context, int value) {
        // apply writes in the background, and a read right after already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveString(String key, Context context, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * A missing key reads as "", not null.
     */
    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static int getNoticeOffCount(Context context) {
        return prefs(context).getInt(NOTICE_OFF_COUNT, 0);
    }

    public static void setNoticeOffCount(Context context, int value) {
        prefs(context).edit().putInt(NOTICE_OFF_COUNT, value).apply();
    }

    /** Whether the persistent notification is on; on by default. */
    public static boolean isPersistentNotificationOn(Context context) {
        // With no stored value the notification is on.
        return prefs(context).getBoolean(PERSISTENT_NOTIFICATION_ON, true);
    }

    public static void setPersistentNotificationOn(Context context, boolean value) {
        prefs(context).edit().putBoolean(PERSISTENT_NOTIFICATION_ON, value).apply();
    }
}
