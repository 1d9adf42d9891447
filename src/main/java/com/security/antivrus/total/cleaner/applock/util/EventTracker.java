package com.security.antivrus.total.cleaner.applock.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * Analytics: each event (category, action, optional label) goes to the log.
 */
public class EventTracker {
    private static final String TAG = "EventTracker";
    private static EventTracker instance;

    /**
     * The context is not used, and every caller gets the same instance.
     */
    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public static void logEvent(String category) {
        logEvent(category, "", "");
    }

    public static void logEvent(String category, String action) {
        logEvent(category, action, "");
    }

    public static void logEvent(String category, String action, String label) {
        // An empty or null label is left out: ("a", "b") logs "a / b", and with label "c" it logs
        // "a / b / c".
        Log.i(TAG, TextUtils.isEmpty(label) ? category + " / " + action : category + " / " + action + " / " + label);
    }
}
